/*
 * Forwards each animation frame's current fraction, with the two views captured at construction,
 * to the transition's applyFraction. The crossfade itself is worked out by the transition.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class CrossfadeUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	public final CrossfadeTransition transition;
	public final View fromView, toView;

	public CrossfadeUpdateListener(CrossfadeTransition transition, View fromView, View toView)
	{
		super();
		this.transition = transition;
		this.fromView = fromView;
		this.toView = toView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator)
	{
		View toView = this.toView;
		// The animated fraction runs from 0 to 1 over the animator's run, as shaped by the
		// animator's interpolator.
		float animatedFraction = animator.getAnimatedFraction();
		transition.applyFraction(fromView, toView, animatedFraction);
	}
}
