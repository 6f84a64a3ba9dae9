package unnamed;

/** Shared static helpers. */
public final class Checks {
    /** A unit quad as a 4-vertex triangle strip of (x, y) pairs: bottom left, bottom right, top left, top right. */
    public static final float[] QUAD_COORDS = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};

    private Checks() {}
}
