/*
 * Groups AnimatorTarget entries so they are configured and started or cancelled together; running
 * blocks a second start and makes cancel a no-op when nothing is running.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimationSet {
    public final ArrayList animators = new ArrayList();
    public boolean running;
    public Interpolator interpolator = null;
    public AnimationCallbacks listener = null;
    /**
     * -1 means unset; start applies any value of 0 or more to every target.
     */
    public long duration = -1;
    public final ChainedAnimationListener updateListener = new ChainedAnimationListener(this);

    public final void cancel() {
        if (this.running) {
            ArrayList animators = this.animators;
            int size = animators.size();
            for (int index = 0; index < size; index++) {
                ((AnimatorTarget) animators.get(index)).cancel();
            }
            this.running = false;
        }
    }

    /**
     * Duration, interpolator and the shared updateListener are applied per target just before its
     * view animation starts; targets whose view reference is null skip the interpolator and start,
     * and running becomes true even for an empty set.
     */
    public final void start() {
        if (this.running) {
            return;
        }
        ArrayList animators = this.animators;
        int size = animators.size();
        for (int index = 0; index < size; index++) {
            AnimatorTarget animatorTarget = (AnimatorTarget) animators.get(index);
            long animDuration = this.duration;
            if (animDuration >= 0) {
                animatorTarget.setDuration(animDuration);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                View view = (View) animatorTarget.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            if (this.listener != null) {
                animatorTarget.setListener(this.updateListener);
            }
            View view2 = (View) animatorTarget.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        this.running = true;
    }
}
