package unnamed;

public final class MathUtil {
    /** How far now is through an interval that starts at start and lasts duration ms, clamped to 0..1. */
    public static float progress(long now, long start, float duration) {
        if (duration <= 0.0F) return 1.0F;
        return Math.max(0.0F, Math.min(1.0F, (now - start) / duration));
    }
}
