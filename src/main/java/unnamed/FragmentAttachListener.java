/*
 * When the watched view is attached, calls the holder's k(). It then forces every queued operation
 * to complete on the controller tied to the parent container of the fragment's view. Detaching
 * does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class FragmentAttachListener implements View.OnAttachStateChangeListener {
    public final androidx.fragment.app.a fragmentHolder;
    public final TransitionManager transitionManager;

    public FragmentAttachListener(TransitionManager transitionManager, androidx.fragment.app.a holder) {
        this.transitionManager = transitionManager;
        this.fragmentHolder = holder;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        AppFragment fragment = this.fragmentHolder.c;
        this.fragmentHolder.k();
        // Requires the fragment's view to be non-null and parented by a ViewGroup; otherwise this
        // line throws.
        FragmentStore.getOrCreateController((ViewGroup) fragment.view.getParent(), this.transitionManager.fragmentManager).forceCompleteAllOperations();
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
