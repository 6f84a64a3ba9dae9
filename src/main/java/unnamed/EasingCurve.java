package unnamed;

/** Easing of a focus ring fade: maps linear progress 0..1 through a cubic Bezier curve. */
public final class EasingCurve {
    public final ScaleFunction xCurve;
    public final ScaleFunction yCurve;

    public EasingCurve(float x1, float y1, float x2, float y2) {
        xCurve = new ScaleFunction(x1, x2, 5);
        yCurve = new ScaleFunction(y1, y2, 5);
    }

    public final float apply(float progress) {
        if (progress <= 0.0F) return 0.0F;
        if (progress >= 1.0F) return 1.0F;
        // Finds the curve parameter whose x is the progress by bisection, then returns its y.
        float lo = 0.0F;
        float hi = 1.0F;
        float t = progress;
        for (int i = 0; i < 20; i++) {
            float x = xCurve.evaluateCubic(t);
            if (Math.abs(x - progress) < 1.0E-4F) break;
            if (x < progress) lo = t; else hi = t;
            t = (lo + hi) / 2.0F;
        }
        return yCurve.evaluateCubic(t);
    }
}
