package unnamed;

/**
 * One observable exposure control value, such as the exposure compensation or the AE lock flag.
 */
public final class ExposureSetting extends StateHolder {

    public ExposureSetting(Object initial) {
        super(initial);
    }

    public final void set(Object newValue) {
        update(newValue);
    }
}
