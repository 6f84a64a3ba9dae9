package unnamed;

/** A flag of the camera screen, with the kind it belongs to. */
public final class ModeFlag {
    public final int kind;
    public boolean value;

    public ModeFlag(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }
}
