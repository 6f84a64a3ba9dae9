package unnamed;

import android.graphics.Paint;

/**
 * One focus ring and its state: 1 idle, 2 fading in over duration ms, 3 shown, 4 fading out
 * (80 ms), 5 dismissed (64 ms). Type 0 is the tap ring, which stays until finished; any other
 * type fades out on its own once its radius settles.
 */
public final class FocusController {
    public final FocusRingTimer renderer;
    public final Paint paint;
    public final float duration;
    public final int type;
    public final ScaleFunction radius = new ScaleFunction(0.0F, 0.0F, 0.0F);
    public final EasingCurve fadeInCurve = new EasingCurve(0.0F, 0.0F, 0.2F, 1.0F);
    public final EasingCurve fadeOutCurve = new EasingCurve(0.4F, 0.0F, 1.0F, 1.0F);
    public int x;
    public int y;
    public int state = 1;
    public long startTime;
    public long fadeStartTime;
    public long dismissStartTime;
    public SavedStateRestarter animation;
    public SavedStateRestarter fadeAnimation;

    public FocusController(FocusRingTimer renderer, Paint paint, float duration, int type) {
        this.renderer = renderer;
        this.paint = paint;
        this.duration = duration;
        this.type = type;
    }

    public final boolean isActive() {
        return state != 1;
    }

    /** Running until it fades out: fading in or shown. */
    public final boolean isRunning() {
        return state == 2 || state == 3;
    }

    /** Starts the ring's fade out at the given time. */
    public final void finish(long time) {
        state = 4;
        fadeStartTime = time;
        renderer.start();
    }

    /** Back to idle: completes whatever still waits on the ring. */
    public final void finish() {
        state = 1;
        if (animation != null) {
            animation.complete(false);
            animation = null;
        }
        if (fadeAnimation != null) {
            fadeAnimation.complete(true);
            fadeAnimation = null;
        }
    }
}
