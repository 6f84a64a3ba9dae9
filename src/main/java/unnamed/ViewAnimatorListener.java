/*
 * Finishes one side of an item change animation. Mode 0 handles the old holder of a
 * ViewHolderPair, and any other mode handles the new holder. When the animation ends, the listener
 * detaches itself, restores the view's alpha and translation, reports the holder as finished to
 * the DefaultItemAnimator and removes it from changeAnimations. It then lets the owner check
 * whether all animations are done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener extends AnimatorListenerAdapter
{
	public final DefaultItemAnimator owner;
	public final ViewHolderPair holder;
	public final ViewPropertyAnimator animator;
	public final View view;
	public final int mode;

	public ViewAnimatorListener(DefaultItemAnimator owner, ViewHolderPair holder, ViewPropertyAnimator animator, View view, int mode)
	{
		this.mode = mode;
		this.owner = owner;
		this.holder = holder;
		this.animator = animator;
		this.view = view;
	}

    @Override
    public final void onAnimationEnd(Animator animator)
	{
		switch (this.mode)
		{
			case 0:
			{
				// The listener is cleared first because a view's ViewPropertyAnimator is reused,
				// so later animations on it would otherwise call back into this listener.
				this.animator.setListener(null);
				View view = this.view;
				// Resets the view to fully opaque and unshifted, so it is not left faded or moved
				// once the animation stops.
				view.setAlpha(1.0F);
				view.setTranslationX(0.0F);
				view.setTranslationY(0.0F);
				ViewHolderPair holder = this.holder;

				ViewHolder viewHolder = holder.oldHolder;
				DefaultItemAnimator owner = this.owner;
				owner.dispatchAnimationFinished(viewHolder);

				owner.changeAnimations.remove(holder.oldHolder);
				// Runs last, after the holder has left changeAnimations, so the check sees this
				// animation as gone.
				owner.dispatchFinishedWhenDone();

				return;
			}
			default:
			{
				// Same steps as mode 0, applied to the new holder.
				this.animator.setListener(null);
				View view = this.view;
				view.setAlpha(1.0F);
				view.setTranslationX(0.0F);
				view.setTranslationY(0.0F);
				ViewHolderPair holder = this.holder;

				ViewHolder viewHolder = holder.newHolder;
				DefaultItemAnimator owner = this.owner;
				owner.dispatchAnimationFinished(viewHolder);

				owner.changeAnimations.remove(holder.newHolder);
				owner.dispatchFinishedWhenDone();

				return;
			}
		}
    }

	@Override
    public final void onAnimationStart(Animator animator)
	{
		switch (this.mode)
		{
			case 0:
			{
				ViewHolder holder = this.holder.oldHolder;
				this.owner.getClass();

				return;
			}
			default:
			{
				ViewHolder holder = this.holder.newHolder;
				this.owner.getClass();

				return;
			}
		}
    }
}
