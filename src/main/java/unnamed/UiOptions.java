package unnamed;

/** Option flags handed to the exposure compensation control. */
public final class UiOptions {
    public final int flags;

    public UiOptions(int flags) {
        this.flags = flags;
    }
}
