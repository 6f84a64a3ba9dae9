/*
 * Relays a platform Animator's start (mode 0) and end (mode 1) to the AnimatorHost's own
 * AnimatorListener list, passing the host rather than the animator to each listener. Any other
 * mode only runs the default adapter behaviour. Dispatch is skipped when listeners is null or
 * dispatchSuppressed is set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

public final class ListenerDispatchAdapter extends AnimatorListenerAdapter {
    public final int mode;
    public final AnimatorHost host;

    public ListenerDispatchAdapter(AnimatorHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 1: {
                super.onAnimationEnd(animation);
                // AnimatorHost.onEnded runs before any listener is told, so listeners see the host
                // after its end handling.
                AnimatorHost.onEnded(this.host);
                ArrayList<AnimatorListener> listeners = this.host.listeners;
                if (listeners != null && !this.host.dispatchSuppressed) {
                    // The size is read once, so listeners added during dispatch are not called in
                    // this pass.
                    int size = listeners.size();
                    int i2 = 0;
                    while (i2 < size) {
                        AnimatorListener animatorListener = listeners.get(i2);
                        i2++;
                        ((AnimatorListener) animatorListener).onEnd(this.host);
                    }
                    break;
                }
                break;
            }
            default:
                super.onAnimationEnd(animation);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0: {
                super.onAnimationStart(animation);
                ArrayList<AnimatorListener> listeners = this.host.listeners;
                if (listeners != null && !this.host.dispatchSuppressed) {
                    int size = listeners.size();
                    int i2 = 0;
                    while (i2 < size) {
                        AnimatorListener animatorListener = listeners.get(i2);
                        i2++;
                        ((AnimatorListener) animatorListener).onStart(this.host);
                    }
                    break;
                }
                break;
            }
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
