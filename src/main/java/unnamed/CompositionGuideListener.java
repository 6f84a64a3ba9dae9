/*
 * Copies a ValueAnimator's current Float value into one of two progress fields on a
 * CompositionGuideView, then invalidates the view so its next draw uses the new value.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.composition.CompositionGuideView;

public final class CompositionGuideListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final CompositionGuideView view;

    public CompositionGuideListener(CompositionGuideView compositionGuideView, int i) {
        this.kind = i;
        this.view = compositionGuideView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        CompositionGuideView compositionGuideView = this.view;
        // A kind of 0 drives transitionProgress, and any other kind drives pulseProgress, so one
        // listener class can serve both animators.
        switch (i) {
            case 0:
                int i2 = CompositionGuideView.DEFAULT_STATE;
                compositionGuideView.getClass();
                // The cast assumes the animator produces Float values; an animator of another
                // value type would throw ClassCastException here.
                compositionGuideView.transitionProgress = (Float) valueAnimator.getAnimatedValue();
                compositionGuideView.invalidate();
                return;
            default:
                int i3 = CompositionGuideView.DEFAULT_STATE;
                compositionGuideView.getClass();
                compositionGuideView.pulseProgress = (Float) valueAnimator.getAnimatedValue();
                compositionGuideView.invalidate();
                return;
        }
    }
}
