package unnamed;

/**
 * Where the subject should go: a target circle in frame fractions. kind 1 is the centre, 2 the
 * upper third (object boxes), 3 the nearest third.
 */
public final class CompositionAdvice {
    public final float x;
    public final float y;
    public final float radius;
    public final int kind;

    public CompositionAdvice(float x, float y, float radius, int kind) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.kind = kind;
    }
}
