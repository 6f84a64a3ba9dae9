package unnamed;

import android.os.Handler;

/**
 * The exposure compensation control's range (start, range and step) and its delayed hide, which
 * is posted while the control shows and dropped when the visible state is left.
 */
public final class EvCompPresenter implements StateTransition {
    public Handler handler;
    public Runnable hideRunnable;
    public long hideDelayMs;
    public int start;
    public int range;
    public float progress;

    /** Drops the pending hide. */
    @Override
    public final void reset() {
        handler.removeCallbacks(hideRunnable);
    }
}
