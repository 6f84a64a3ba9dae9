/*
 * Listens to a view animation. When the animation ends, it hands the container, target view and
 * pending finisher to a MultiTaskRunnable with code 6.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.Objects;

public final class PostAnimationListener implements Animation.AnimationListener {
    public final FragmentOperation holder;
    public final ViewGroup container;
    public final View target;
    public final TransitionFinisher pending;

    public PostAnimationListener(FragmentOperation holder, ViewGroup container, View target, TransitionFinisher pending) {
        this.holder = holder;
        this.container = container;
        this.target = target;
        this.pending = pending;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Every callback first passes its animation argument to the shared not-null check.
        DngUtils.checkParameterNotNull(animation, "animation");
        View vc = this.container;
        // Posting instead of running directly delays the work until after this end callback has
        // returned, on the container's thread.
        vc.post(new MultiTaskRunnable(vc, this.target, this.pending, 6));
        if (FragmentLog.isLoggable(2)) {
            Objects.toString(holder);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        DngUtils.checkParameterNotNull(animation, "animation");
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        DngUtils.checkParameterNotNull(animation, "animation");
        if (FragmentLog.isLoggable(2)) {
            Objects.toString(holder);
        }
    }
}
