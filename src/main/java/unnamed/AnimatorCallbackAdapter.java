/*
 * Routes Animator lifecycle callbacks by a mode fixed at construction, with view and target held
 * as plain Objects and cast to match that mode. In mode 0, start adds the animator to the
 * ScanEvent's runningAnimators, and end removes it from that list and from the AnimatorSet2. Mode
 * 1 forwards start, end and cancel to an AnimationCallbacks target. Any other mode, on end, sets
 * the AnimationState's animation fraction to 1 and dispatches end for the View.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    public final int mode;
    public final Object view;
    public final Object target;

    public AnimatorCallbackAdapter(Object target, View view, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
    }

    /**
     * Always builds mode 0, with the ScanEvent in view and the AnimatorSet2 in target, which is
     * the pairing the mode 0 casts expect.
     */
    public AnimatorCallbackAdapter(ScanEvent listener, AnimatorSet2 animatorSet) {
        this.mode = 0;
        this.view = listener;
        this.target = animatorSet;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 1:
                ((AnimationCallbacks) this.target).onCancel();
                return;
            default:
                super.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                ((AnimatorSet2) this.target).remove(animation);
                ((ScanEvent) this.view).runningAnimators.remove(animation);
                return;
            case 1:
                ((AnimationCallbacks) this.target).onEnd();
                return;
            default:
                ((AnimationState) this.target).animation.setFraction(1.0f);
                InsetsAnimationUtils.dispatchEnd((View) this.view);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0:
                ((ScanEvent) this.view).runningAnimators.add(animation);
                return;
            case 1:
                ((AnimationCallbacks) this.target).onStart();
                return;
            default:
                super.onAnimationStart(animation);
        }
    }

}
