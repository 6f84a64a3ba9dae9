/*
 * Deferred step of a swipe-to-dismiss gesture that waits for the drag to settle before it
 * dismisses. It reschedules itself on each animation frame while the behavior's DragHelper is
 * still settling. Once settling ends, it dismisses the view only if asked to and a
 * ContentInfoWrapper is present.
 */
package unnamed;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean shouldDismiss;

    public SwipeDismissRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean shouldDismiss) {
        this.behavior = swipeDismissBehavior;
        this.view = view;
        this.shouldDismiss = shouldDismiss;
    }

    @Override
    public final void run() {
        DragHelper dragHelper;
        ContentInfoWrapper contentInfoWrapper;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // The behavior's field a may be null, which counts as already settled.
        dragHelper = swipeDismissBehavior.a;
        View view = this.view;
        if (dragHelper != null && dragHelper.isSettling()) {
            // Posting this same runnable again polls once per frame until settling finishes.
            view.postOnAnimation(this);
        } else if (this.shouldDismiss && (contentInfoWrapper = swipeDismissBehavior.b) != null) {
            contentInfoWrapper.dismiss(view);
        }
    }
}
