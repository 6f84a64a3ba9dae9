/*
 * Runs an action once, just before the view's next draw, then unregisters itself. It also listens
 * for attach state, so the pre-draw listener is removed if the view leaves the window first.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawRunnable implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    /**
     * Refreshed on every attach, because a reattached view can have a new ViewTreeObserver. If the
     * stored one is no longer alive, removal goes through the view's current observer.
     */
    public ViewTreeObserver observer;
    public final View view;

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.observer = view.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final boolean onPreDraw() {
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.view.removeOnAttachStateChangeListener(this);
        this.action.run();
        // Returning true lets the current draw go ahead.
        return true;
    }

    public PreDrawRunnable(View view, Runnable runnable) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = runnable;
    }

    public static void runOnPreDraw(View view, Runnable runnable) {
        if (view != null) {
            PreDrawRunnable preDrawRunnable = new PreDrawRunnable(view, runnable);
            view.getViewTreeObserver().addOnPreDrawListener(preDrawRunnable);
            view.addOnAttachStateChangeListener(preDrawRunnable);
            return;
        }
        // A null view throws at once instead of registering anything.
        throw new NullPointerException("view == null");
    }
}
