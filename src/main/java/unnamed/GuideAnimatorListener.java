/*
 * On each animation frame, stores the animator's value, which must be a Float or the cast throws,
 * in the view's detectionProgress slot for index, then invalidates the view so it redraws with the
 * new value.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.composition.CompositionGuideView;

/**
 * 动画更新时把当前值写入 {@link CompositionGuideView} 对应下标并重绘。
 */
public final class GuideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CompositionGuideView view;
    public final int index;

    public GuideAnimatorListener(CompositionGuideView compositionGuideView, int i) {
        this.view = compositionGuideView;
        this.index = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.detectionProgress[this.index] = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
