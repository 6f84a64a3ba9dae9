/*
 * Static wrappers over the platform back-dispatch API that let callers hold dispatchers and
 * callbacks as plain Objects; each method casts, so any other type throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackInvokedCompat {
    public static void unregisterCallback(Object obj, Object obj2) {
        ((OnBackInvokedDispatcher) obj).unregisterOnBackInvokedCallback((OnBackInvokedCallback) obj2);
    }

    public static OnBackInvokedCallback createBackCallback(Runnable runnable) {
        // A null runnable fails here, not later when back is invoked.
        Objects.requireNonNull(runnable);
        return new BackCallbackAdapter(3, runnable);
    }

    public static OnBackInvokedDispatcher getBackInvokedDispatcher(View view) {
        return view.findOnBackInvokedDispatcher();
    }

    public static void registerCallback(Object obj, Object obj2) {
        ((OnBackInvokedDispatcher) obj).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) obj2);
    }
}
