package unnamed;

/**
 * The providers are typed as Object; the constructor fills each with an ExposureSetting.
 */
public final class RequestFactory {
    public final Object executorProvider;
    public final Object sizeProvider;
    public final Object scaleProvider;
    public final Object ratioProvider;
    public Object flagProvider;

    /**
     * Every provider is cast to ExposureSetting.
     * The flag ends TRUE here but starts FALSE in the constructor.
     */
    public void reset() {
        ((ExposureSetting) sizeProvider).set(0);
        Float zero = 0.0f;
        ((ExposureSetting) scaleProvider).set(zero);
        ((ExposureSetting) ratioProvider).set(zero);
        ((ExposureSetting) executorProvider).set(Boolean.FALSE);
        ((ExposureSetting) flagProvider).set(Boolean.TRUE);
    }

    public RequestFactory() {
        Float zero = 0.0f;
        this.executorProvider = new ExposureSetting(Boolean.FALSE);
        this.sizeProvider = new ExposureSetting(0);
        this.scaleProvider = new ExposureSetting(zero);
        this.ratioProvider = new ExposureSetting(zero);
        this.flagProvider = new ExposureSetting(Boolean.FALSE);
    }
}
