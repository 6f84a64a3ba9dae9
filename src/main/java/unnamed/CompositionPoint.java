package unnamed;

/**
 * A target circle of a composition guide: centre and radius as fractions of the frame.
 */
public final class CompositionPoint {
    public final float x;
    public final float y;
    public final float radius;

    public CompositionPoint(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
