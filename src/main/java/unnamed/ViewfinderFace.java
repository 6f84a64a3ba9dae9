/*
 * Tracks one detected face on the viewfinder. Each update maps the face bounds into view space and
 * feeds the center and radius into three ScaleFunction smoothers. When the radius jumps, it starts
 * a scale-in animation. A handler posts the hide runnable after a delay, and the hide fades alpha
 * out.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

import java.util.Locale;

public final class ViewfinderFace {
    /**
     * Set true when the scale animation starts. scheduleHide acts only while it is set, and while
     * set, a radius jump reschedules the hide instead of restarting the animation.
     */
    public boolean animating;
    public float centerX;
    public float centerY;
    public float deltaX;
    public float deltaY;
    public boolean hidden;
    public int alpha;
    public float radiusStart;
    public Matrix transform;
    public final ScaleFunction xSpring;
    public final ScaleFunction ySpring;
    public final ScaleFunction radiusSpring;
    public final ValueAnimator scaleAnimator;
    public final ValueAnimator alphaAnimator;
    public final int hideDelayMs;
    public final Handler handler;
    public final ComponentInitTask hideRunnable;

    public ViewfinderFace(DetectedFace face, Matrix matrix, int hideDelayMs) {
        this.xSpring = new ScaleFunction(3);
        this.ySpring = new ScaleFunction(3);
        this.radiusSpring = new ScaleFunction(3);
        this.handler = new Handler();
        this.hideDelayMs = hideDelayMs;
        updateFace(face, matrix);
        // The scale animator runs from 1.3 to 1.0 over 250 ms, and the alpha animator from 204 to
        // 0 over 500 ms. Both use the same listener classes, told apart by the index argument 0 or
        // 1.
        this.scaleAnimator = ValueAnimator.ofFloat(1.3f, 1.0f);
        this.scaleAnimator.setInterpolator(new EasingInterpolator(0));
        this.scaleAnimator.setDuration(250);
        this.scaleAnimator.addUpdateListener(new ProgressAnimationListener(this, 0));
        this.scaleAnimator.addListener(new DelayedShowAnimatorListener(this, 0));
        this.alphaAnimator = ValueAnimator.ofInt(204, 0);
        this.alphaAnimator.setInterpolator(new EasingInterpolator(0));
        this.alphaAnimator.setDuration(500);
        this.alphaAnimator.addUpdateListener(new ProgressAnimationListener(this, 1));
        this.alphaAnimator.addListener(new DelayedShowAnimatorListener(this, 1));
        this.hideRunnable = new ComponentInitTask(1, this);
    }

    /**
     * Acts only while animating. Any pending hide is cancelled and reposted: at once when z is
     * true, with the fade duration reset to 500 ms, or after hideDelayMs otherwise.
     */
    public final void scheduleHide(boolean z) {
        if (this.animating) {
            this.handler.removeCallbacks(this.hideRunnable);
            if (z) {
                this.alphaAnimator.setDuration(500);
            }
            this.handler.postDelayed(this.hideRunnable, z ? 0 : (long) this.hideDelayMs);
        }
    }

    public final void updateFace(DetectedFace face, Matrix matrix) {
        // The bounds are copied so mapping them does not alter the face. A null matrix keeps the
        // last one, and the raw bounds are used when no matrix was ever set.
        RectF rectF = new RectF(face.bounds);
        if (matrix != null) {
            this.transform = matrix;
        }
        Matrix matrix2 = this.transform;
        if (matrix2 != null) {
            matrix2.mapRect(rectF);
        }
        // The deltas are measured against the previous center before it is overwritten. On the
        // first call the previous center is 0,0, so each delta equals the new center.
        this.deltaX = Math.abs(rectF.centerX() - this.centerX);
        this.deltaY = Math.abs(rectF.centerY() - this.centerY);
        this.centerX = rectF.centerX();
        this.centerY = rectF.centerY();
        this.xSpring.addSample((float) this.centerX);
        this.ySpring.addSample((float) this.centerY);
        // The radius is half the larger side; for example, a 100 by 60 box gives 50.
        float width = Math.max(rectF.width(), rectF.height()) * 0.5f;
        this.radiusSpring.addSample(width);
        // Reacts when the smoothed start lies outside 0.5 to 1.5 times the new radius. With a
        // radius of 50 the band is 25 to 75, so a smoothed start of 80 triggers it.
        if (width < this.radiusSpring.start - (width * 0.5f) || width > this.radiusSpring.start + (width * 0.5f)) {
            // While already animating, a jump only pushes the hide back by hideDelayMs. Otherwise,
            // if scaling is not running, it snapshots the start radius, resets alpha to 204 and
            // starts the scale-in.
            if (this.animating) {
                this.handler.removeCallbacks(this.hideRunnable);
                this.handler.postDelayed(this.hideRunnable, (long) this.hideDelayMs);
                return;
            }
            ValueAnimator valueAnimator = this.scaleAnimator;
            if (!valueAnimator.isStarted()) {
                this.radiusStart = this.radiusSpring.start;
                this.alpha = 204;
                valueAnimator.start();
                this.animating = true;
                this.hidden = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        // Prints the smoothed center and radius, not the raw centerX and centerY fields.
        return String.format(Locale.getDefault(), "ViewfinderFace: Center: %f,%f / Radius: %f", Float.valueOf(this.xSpring.start), Float.valueOf(this.ySpring.start), Float.valueOf(this.radiusSpring.start));
    }
}
