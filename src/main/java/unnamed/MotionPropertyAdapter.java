/*
 * Float property whose target depends on kind. Kind 0 drives the indicator level of a
 * ChangeAnimation, and any other kind reads and writes a MaterialButton value through
 * MaterialButton's own accessors. For kind 0 the property runs on a 0 to 10000 scale that maps to
 * an endFraction of 0 to 1. Setting it may also start or reverse a 500 ms effect animator, which
 * is built once on first need and then reused.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;

import com.lanlaren.gcam.R;
import com.google.android.material.button.MaterialButton;

public final class MotionPropertyAdapter extends FloatValueProperty
{
	public final int kind;

	public MotionPropertyAdapter(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void setValue(Object target, float value)
	{
		switch (this.kind)
		{
			case 0:
			{
				ChangeAnimation animation = (ChangeAnimation) target;
				// Example: a value of 2500 stores an endFraction of 0.25, and getValue multiplies
				// it back to 2500.
				animation.activeIndicator.endFraction = value / 10000.0F;
				animation.invalidateSelf();

				// The value is truncated before the range check, so 999.9 becomes 999 and falls
				// outside the effect range.
				int position = (int) value;
				// When the spec does not allow animation, only the level is updated and the effect
				// state is left as it is.
				if (animation.spec.shouldAnimate(true))
				{
					Context context = animation.context;
					if (animation.effectAnimator == null)
					{
						// Both curves come from theme attributes and fall back to linear when the
						// attribute is not set.
						animation.effectInInterpolator = CompatUtils.resolveInterpolator(context, R.attr.motionEasingStandardInterpolator, Interpolators.LINEAR);
						animation.effectOutInterpolator = CompatUtils.resolveInterpolator(context, R.attr.motionEasingEmphasizedAccelerateInterpolator, Interpolators.LINEAR);
						ValueAnimator animator = new ValueAnimator();
						animation.effectAnimator = animator;
						animator.setDuration(500L);
						animation.effectAnimator.setFloatValues(0.0F, 1.0F);
						// A null interpolator makes the animator itself run linearly. The in or
						// out curve is kept separately in effectInterpolator, which is chosen when
						// the animator is started or reversed.
						animation.effectAnimator.setInterpolator(null);
						ValueAnimator.AnimatorUpdateListener listener = new AnimationUpdateDispatcher(0, animation);
						animation.effectAnimator.addUpdateListener(listener);
					}

					// the effect is shown only while the level lies between 10% and 90%
					float targetState = (float) position >= 1000.0F && (float) position <= 9000.0F ? 1.0F : 0.0F;
					// The animator is only restarted when the target flips. A running animation is
					// cancelled first, so the new direction starts cleanly.
					if (targetState != animation.targetEffectFraction)
					{
						if (animation.effectAnimator.isRunning())
							animation.effectAnimator.cancel();

						animation.targetEffectFraction = targetState;
						// start plays the animator from 0 to 1, and reverse plays it from 1 back
						// to 0.
						if (targetState == 1.0F)
						{
							animation.effectInterpolator = animation.effectInInterpolator;
							animation.effectAnimator.start();
						}
						else
						{
							animation.effectInterpolator = animation.effectOutInterpolator;
							animation.effectAnimator.reverse();
						}
					}
					else if (!animation.effectAnimator.isRunning())
					{
						animation.activeIndicator.effectFraction = targetState;
						animation.invalidateSelf();
					}
				}
				return;
			}
			default:
			{
				MaterialButton.c((MaterialButton) target, value);
				return;
			}
		}
	}

	@Override
	public final float getValue(Object target)
	{
		switch (this.kind)
		{
			case 0:
			{
				// Inverse of the scaling in setValue: an endFraction of 0.25 reads back as 2500.
				return ((ChangeAnimation) target).activeIndicator.endFraction * 10000.0F;
			}
			default:
			{
				return MaterialButton.b((MaterialButton) target);
			}
		}
	}
}
