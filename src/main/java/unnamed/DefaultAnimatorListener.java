/*
 * Listens to a ViewPropertyAnimator on behalf of DefaultItemAnimator and hands the ViewHolder back
 * when the animation ends. The two constructors take the same arguments in a different order, and
 * that order picks the kind: 0 when the property animator comes before the view, and 1 when the
 * view comes first. Each kind clears its own list, q for kind 0 and o for kind 1, and resets alpha
 * at a different point.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class DefaultAnimatorListener extends AnimatorListenerAdapter {
    public final DefaultItemAnimator animator;
    public final ViewHolder holder;
    public final View itemView;
    /**
     * Set only by the constructor; 0 or 1, and it selects the branch in every callback.
     */
    public final int kind;
    public final ViewPropertyAnimator propertyAnimator;

    public DefaultAnimatorListener(DefaultItemAnimator defaultItemAnimator, ViewHolder viewHolder, ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.kind = 0;
        this.animator = defaultItemAnimator;
        this.holder = viewHolder;
        this.propertyAnimator = viewPropertyAnimator;
        this.itemView = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // Only kind 1 restores full alpha on cancel, so a view cut off mid-animation is not left
        // partly transparent.
        switch (this.kind) {
            case 1:
                this.itemView.setAlpha(1.0f);
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // The listener is detached first because a view's ViewPropertyAnimator is reused.
                // Otherwise this listener would also fire for later animations on the same view.
                this.propertyAnimator.setListener(null);
                this.itemView.setAlpha(1.0f);
                DefaultItemAnimator defaultItemAnimator = this.animator;
                ViewHolder viewHolder = this.holder;
                defaultItemAnimator.c(viewHolder);
                // For kind 0 alpha is reset at the end, and the holder leaves q before i() runs.
                defaultItemAnimator.q.remove(viewHolder);
                defaultItemAnimator.i();
                break;
            default:
                this.propertyAnimator.setListener(null);
                DefaultItemAnimator defaultItemAnimator2 = this.animator;
                ViewHolder viewHolder2 = this.holder;
                defaultItemAnimator2.c(viewHolder2);
                // For kind 1 alpha is not reset here, and the holder leaves o instead of q.
                defaultItemAnimator2.o.remove(viewHolder2);
                defaultItemAnimator2.i();
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // Both branches only call getClass on the animator, so starting the animation changes no
        // state.
        switch (this.kind) {
            case 0:
                this.animator.getClass();
                break;
            default:
                this.animator.getClass();
                break;
        }
    }

    /**
     * The view comes before the property animator in this overload, which makes it kind 1.
     */
    public DefaultAnimatorListener(DefaultItemAnimator defaultItemAnimator, ViewHolder viewHolder, View view, ViewPropertyAnimator viewPropertyAnimator) {
        super();
        this.kind = 1;
        this.animator = defaultItemAnimator;
        this.holder = viewHolder;
        this.itemView = view;
        this.propertyAnimator = viewPropertyAnimator;
    }
}
