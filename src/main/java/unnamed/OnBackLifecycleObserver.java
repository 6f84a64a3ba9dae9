/*
 * Lifecycle observer that sets up back-invoked dispatch once the owner reaches ON_CREATE. It
 * builds an OnBackInvokedDispatcher from the owner, stores it in the activity object's field e,
 * then calls d with that object's field g. Every other lifecycle event is ignored.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class OnBackLifecycleObserver implements LifecycleObserver {
    public final androidx.activity.a activity;
    public final Request owner;

    public OnBackLifecycleObserver(androidx.activity.a activity, Request owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(Lifecycle lifecycle, LifecycleEvent lifecycleEvent) {
        if (lifecycleEvent == LifecycleEvent.ON_CREATE) {
            Request request = this.owner;
            // The dispatcher is stored before d runs, so that call can use it.
            OnBackInvokedDispatcher createDispatcher = BackInvokedHelper.createDispatcher(request);
            androidx.activity.a backDispatcher = this.activity;
            backDispatcher.e = createDispatcher;
            backDispatcher.d(backDispatcher.g);
        }
    }
}
