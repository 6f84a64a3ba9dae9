/*
 * Tracks one holder's move animation for DefaultItemAnimator. On end it detaches from the
 * ViewPropertyAnimator, reports the move finished, drops the holder from moveAnimations and lets
 * the animator finish if idle. On cancel it resets translation only on axes with a nonzero delta.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class RemoveAnimatorListener extends AnimatorListenerAdapter {

    public final DefaultItemAnimator adapter;
    public final ViewHolder holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animator;

    public RemoveAnimatorListener(DefaultItemAnimator adapter,
                                  ViewHolder viewHolder,
                                  int deltaX,
                                  View view,
                                  int deltaY,
                                  ViewPropertyAnimator animator
                                  ) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        adapter.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view's ViewPropertyAnimator is reused for later animations, so the listener is
        // cleared before it could fire again.
        this.animator.setListener(null);
        adapter.onMoveFinished(holder);
        adapter.moveAnimations.remove(holder);
        // Runs last so the idle check sees this holder already removed.
        adapter.finishIfIdle();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (deltaX != 0) {
            view.setTranslationX(0.0f);
        }
        if (deltaY != 0) {
            view.setTranslationY(0.0f);
        }
    }
}
