/*
 * Keeps a FocusLockBadgeView's visibility in step with an animation, depending on mode. In mode 0
 * the badge becomes VISIBLE on start and on cancel. In mode 1 it becomes GONE on cancel and on
 * end. Any other mode only sets it GONE on cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;

public final class FocusBadgeAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final FocusLockBadgeView badgeView;

    public FocusBadgeAnimatorListener(FocusLockBadgeView badgeView, int mode) {
        this.mode = mode;
        this.badgeView = badgeView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 0:
                this.badgeView.setVisibility(View.VISIBLE);
                break;

            default:
                this.badgeView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 1:
                this.badgeView.setVisibility(View.GONE);
                break;

            default:
                // In modes other than 1, including 0, the end of the animation leaves the badge's
                // visibility as it is.
                super.onAnimationEnd(animation);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0:
                this.badgeView.setVisibility(View.VISIBLE);
                break;

            default:
                // In modes other than 0 nothing changes at the start, so the badge keeps its
                // current visibility while the animation runs.
                super.onAnimationStart(animation);
                break;
        }
    }
}
