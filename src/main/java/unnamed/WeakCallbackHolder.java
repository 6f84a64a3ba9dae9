/*
 * Keeps an OnBackPressedCallback only through a WeakReference, so the holder does not keep the
 * callback alive, together with a mutable priority and a registered flag that starts false.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import java.lang.ref.WeakReference;

public final class WeakCallbackHolder {
    public final WeakReference callbackRef;
    public int priority;
    public boolean registered;

    public WeakCallbackHolder(int i, OnBackPressedCallback onBackPressedCallback) {
        this.callbackRef = new WeakReference(onBackPressedCallback);
        this.priority = i;
    }
}
