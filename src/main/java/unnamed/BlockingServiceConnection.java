/*
 * Passes a bound service's IBinder from Android's connection callback to a worker thread that
 * waits for it. onServiceConnected puts the binder on a blocking queue, and getService takes it
 * off, waiting until one arrives. getService throws on the main thread, and it throws on any call
 * after the first.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingServiceConnection implements ServiceConnection {
    /**
     * Hands binders from the binding callback to the thread blocked in getService; it is
     * unbounded, so add never blocks the callback.
     */
    public final LinkedBlockingQueue binderQueue;
    /**
     * Set to true before waiting rather than after, so a second call throws even while the first
     * call is still blocked in take.
     */
    public boolean connected;

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
    }

    public BlockingServiceConnection() {
        this.connected = false;
        this.binderQueue = new LinkedBlockingQueue();
    }

    /**
     * Checks the main looper first because take can block indefinitely until the service connects.
     * Interruption while waiting surfaces as InterruptedException.
     */
    public final IBinder getService() throws InterruptedException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            IllegalStateException illegalStateException = new IllegalStateException("BlockingServiceConnection.getService() called on main thread");
            throw illegalStateException;
        } else if (!this.connected) {
            this.connected = true;
            IBinder binder = (IBinder) this.binderQueue.take();
            return binder;
        } else {
            IllegalStateException illegalStateException2 = new IllegalStateException("Cannot call get on this connection more than once");
            throw illegalStateException2;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Every connection enqueues its binder, but getService takes only the first one.
        this.binderQueue.add(binder);
    }
}
