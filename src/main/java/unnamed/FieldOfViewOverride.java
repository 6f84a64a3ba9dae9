package unnamed;

/** A photo sphere field of view, in degrees, that replaces the lens's; 0 or less means none. */
public final class FieldOfViewOverride {
    public static final FieldOfViewOverride instance = new FieldOfViewOverride();
    public volatile float value;
}
