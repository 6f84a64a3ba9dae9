package unnamed;

public abstract class Interpolators {
    /**
     * Shared presets built once at class load, holding 0.2 and 1.0.
     */
    public static final AnimationBounds DAMPING_LOW = new AnimationBounds(0.2f);
    public static final AnimationBounds DAMPING_FULL = new AnimationBounds(1.0f);
}
