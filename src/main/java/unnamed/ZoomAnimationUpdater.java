package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.ZoomControlView;

/**
 * Moves the zoom along a tap animation, interpolating in log space between the start and end
 * zoom, so every step is the same ratio.
 */
public final class ZoomAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomControlView view;
    public final float startLog;
    public final float endLog;

    public ZoomAnimationUpdater(ZoomControlView view, float startLog, float endLog) {
        this.view = view;
        this.startLog = startLog;
        this.endLog = endLog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        view.applyZoom((float) Math.exp(startLog + (endLog - startLog) * fraction));
    }
}
