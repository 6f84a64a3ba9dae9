package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.ZoomControlView;

/**
 * Drives a ZoomControlView's expand progress from its animator. The library kinds that R8 merged
 * in (0 to 2, Material progress and end-icon animators) are served by the library itself.
 */
public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator update) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            default:
                ZoomControlView zoomControlView = (ZoomControlView) obj;
                int i2 = ZoomControlView.DEFAULT_STATE;
                zoomControlView.getClass();
                zoomControlView.expandProgress = (Float) update.getAnimatedValue();
                zoomControlView.invalidate();
                return;
        }
    }
}
