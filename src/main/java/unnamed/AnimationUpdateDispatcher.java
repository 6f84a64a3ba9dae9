package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.ZoomControlView;

/**
 * kind selects the target type: 0 ChangeAnimation, 1 FadeHolder, 2 AlphaState, and any other value
 * ZoomControlView. A mismatched target fails the cast.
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
            case 0:
                ChangeAnimation animation = (ChangeAnimation) obj;
                // Case 0 uses the animator's fraction passed through the target's own
                // interpolator, not the animated value.
                animation.state.progress = animation.interpolator.getInterpolation(animation.animator.getAnimatedFraction());
                return;
            case 1:
                FadeHolder holder = (FadeHolder) obj;
                holder.getClass();
                float floatValue = ((Float) update.getAnimatedValue()).floatValue();
                holder.view.setAlpha(floatValue);
                return;
            case 2:
                AlphaState state = (AlphaState) obj;
                state.getClass();
                float floatValue2 = ((Float) update.getAnimatedValue()).floatValue();
                // Case 2 expects a Float from 0 to 1. Paint alpha is scaled to 0..255, so 0.5
                // gives 127, while the raw fraction is kept in alpha.
                state.paint.setAlpha((int) (255.0f * floatValue2));
                state.alpha = floatValue2;
                return;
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
