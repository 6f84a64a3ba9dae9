/*
 * Animation-end listener whose action depends on mode. Mode 0 posts the face's hideRunnable on its
 * handler after hideDelayMs. Any other mode sets the alpha animator's duration to 500 ms and sets
 * the face's hidden flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class DelayedShowAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final ViewfinderFace owner;

    public DelayedShowAnimatorListener(ViewfinderFace owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {

            case 0:
                ViewfinderFace face = this.owner;
                face.handler.postDelayed(face.hideRunnable, face.hideDelayMs);
                break;

            default:
                face = this.owner;
                face.alphaAnimator.setDuration(500L);
                face.hidden = true;
                break;

        }
    }

}
