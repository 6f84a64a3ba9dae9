package unnamed;

import java.util.concurrent.Executor;

/**
 * The providers are typed as Object. Which constructor built the instance decides whether the
 * casts in reset and get succeed.
 */
public final class RequestFactory implements MarkerInterface {
    public final Object executorProvider;
    public final Object sizeProvider;
    public final Object scaleProvider;
    public final Object ratioProvider;
    public Object flagProvider;

    /**
     * Every provider is cast to ExposureSetting, which only the no-argument constructor supplies.
     * The flag ends TRUE here but starts FALSE in that constructor.
     */
    public void reset() {
        ((ExposureSetting) sizeProvider).set(0);
        Float zero = 0.0f;
        ((ExposureSetting) scaleProvider).set(zero);
        ((ExposureSetting) ratioProvider).set(zero);
        ((ExposureSetting) executorProvider).set(Boolean.FALSE);
        ((ExposureSetting) flagProvider).set(Boolean.TRUE);
    }

    /**
     * Requires every provider to be a non-null InstanceSource, with scaleProvider an
     * AttributeHolder.
     */
    @Override
    public Object get() {
        return new EventScheduler((Executor) ((InstanceSource) executorProvider).get(), (BackendCatalog) ((InstanceSource) sizeProvider).get(), (AttributeHolder) ((AttributeHolder) scaleProvider).get(), (Holder) ((InstanceSource) ratioProvider).get(), (SchedulerGuard) ((InstanceSource) flagProvider).get());
    }

    public RequestFactory() {
        Float zero = 0.0f;
        this.executorProvider = new ExposureSetting(Boolean.FALSE);
        this.sizeProvider = new ExposureSetting(0);
        this.scaleProvider = new ExposureSetting(zero);
        this.ratioProvider = new ExposureSetting(zero);
        this.flagProvider = new ExposureSetting(Boolean.FALSE);
    }

    public RequestFactory(SourceHolder sourceHolder, TaggedHolder taggedHolder, ExposureSetting exposureSetting, ActivityHolder activityHolder) {
        // flagProvider is null after this constructor.
        this.flagProvider = null;
        this.sizeProvider = sourceHolder;
        this.scaleProvider = taggedHolder;
        this.executorProvider = exposureSetting;
        this.ratioProvider = activityHolder;
    }

    public RequestFactory(InstanceSource executorSource, InstanceSource sizeSource, AttributeHolder attributeHolder, InstanceSource ratioSource, InstanceSource flagSource) {
        this.executorProvider = executorSource;
        this.sizeProvider = sizeSource;
        this.scaleProvider = attributeHolder;
        this.ratioProvider = ratioSource;
        this.flagProvider = flagSource;
    }
}
