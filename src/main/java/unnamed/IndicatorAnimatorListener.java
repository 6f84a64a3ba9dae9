/*
 * Copies a ValueAnimator's current Float value into a ProcessingIndicatorView arc: mode 0 drives
 * the start angle, and any other mode drives the sweep angle.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;

public final class IndicatorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProcessingIndicatorView indicatorView;
    public final int mode;

    public IndicatorAnimatorListener(ProcessingIndicatorView processingIndicatorView, int i) {
        this.mode = i;
        this.indicatorView = processingIndicatorView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Only the start-angle branch calls invalidate(). The sweep branch only sets the field,
        // which takes effect the next time the view is drawn. A non-Float animated value fails the
        // cast.
        switch (this.mode) {
            case 0:
                int i = CameraActivity.DEFAULT_FLAGS;
                ProcessingIndicatorView processingIndicatorView = this.indicatorView;
                processingIndicatorView.arcStartAngle = (Float) valueAnimator.getAnimatedValue();
                processingIndicatorView.invalidate();
                return;
            default:
                int i2 = CameraActivity.DEFAULT_FLAGS;
                ProcessingIndicatorView processingIndicatorView2 = this.indicatorView;
                processingIndicatorView2.arcSweepAngle = (Float) valueAnimator.getAnimatedValue();
                return;
        }
    }
}
