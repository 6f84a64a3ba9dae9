package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Updates the owner's animation state when its animator ends, ignoring the end that follows a
 * cancel.
 */
public final class CancelAwareAnimatorListener extends AnimatorListenerAdapter {
    public CancelAwareAnimatorListener(DrawableAnimationHost owner) {
        this.owner = owner;
        this.cancelled = false;
    }

    public final DrawableAnimationHost owner;

    // Indicates if the animator has been cancelled.
    public boolean cancelled;

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.cancelled) {
            // This was a cancel, do nothing.
            this.cancelled = false;
            return;
        }

        final boolean isReversed = (((Float) this.owner.animator.getAnimatedValue()).floatValue() == 0f);
        if (isReversed) {
            this.owner.animationState = 0;
            this.owner.setState(0);
        } else {
            this.owner.animationState = 2;
            this.owner.hostView.invalidate();
        }
    }
}
