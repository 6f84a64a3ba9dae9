/*
 * Listener that closes out an animated fragment-view transition when its animator finishes. It
 * lets the parent release the view, re-attaches the view to the container when asked to, then
 * marks the animation's operation finished.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public final class TransitionEndListener extends AnimatorListenerAdapter {
    public final AnimationInfo fragmentInfo;
    public final boolean hideOnEnd;
    public final ViewGroup parent;
    public final View view;
    public final FragmentOperation transition;

    public TransitionEndListener(ViewGroup viewGroup, View view, boolean z, FragmentOperation fragmentOperation, AnimationInfo animationInfo) {
        this.parent = viewGroup;
        this.view = view;
        this.hideOnEnd = z;
        this.transition = fragmentOperation;
        this.fragmentInfo = animationInfo;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        AnimationInfo animationInfo;
        DngUtils.checkParameterNotNull(animator, "anim");
        // Ends the view transition on the parent so the view is no longer kept in it for the
        // animation; this runs before the view is handled further.
        this.parent.endViewTransition(this.view);
        if (this.hideOnEnd) {
            FragmentOperation fragmentOperation = this.transition;
            int i = fragmentOperation.containerId;
            DngUtils.checkNotNullExpression(this.view, "viewToAnimate");
            // Uses the operation's containerId, read from the transition, to place the view back
            // in the parent.
            FormatUtils.attachView(i, this.view, this.parent);
        }
        animationInfo = this.fragmentInfo;
        ((FragmentOperation) animationInfo.holder.operation).finish(animationInfo);
        if (FragmentManagerImpl.isLoggable(2)) {
            Objects.toString(this.transition);
        }
    }
}
