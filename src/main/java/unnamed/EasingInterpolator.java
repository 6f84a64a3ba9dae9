package unnamed;

import android.animation.TimeInterpolator;

/**
 * Eases an animator's progress through a cubic Bezier curve. Kind 0, the only one used, is the
 * standard ease: a quick start that slows into the end (control points 0.4,0 and 0.2,1).
 */
public final class EasingInterpolator implements TimeInterpolator {
    public final EasingCurve curve = new EasingCurve(0.4F, 0.0F, 0.2F, 1.0F);

    public EasingInterpolator(int kind) {
    }

    @Override
    public float getInterpolation(float input) {
        return curve.apply(input);
    }
}
