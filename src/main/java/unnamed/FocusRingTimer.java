/*
 * Records uptime-based start and stop times for a focus ring view, and asks that view to redraw
 * when timing begins.
 */
package unnamed;

import android.os.SystemClock;

import com.lanlaren.gcam.ui.focus.FocusRingView;

import java.util.ArrayList;

/**
 * Keeps start and stop timestamps for a {@link FocusRingView}.
 */
public final class FocusRingTimer {
    public final ArrayList listeners;

    public final FocusRingView view;

    public boolean stopped;

    // Times are stored as a result of uptimeMillis.
    public long startTime;
    public long stopTime;

    public FocusRingTimer(final FocusRingView view) {
        this.listeners = new ArrayList();
        this.started = false;
        this.stopped = false;
        this.startTime = 0;
        this.stopTime = 0;
        this.view = view;
    }

    /**
     * Returns a timestamp, not a difference: stopTime once stopped, the current uptime before
     * start, and otherwise the recorded start time.
     */
    public final long getElapsedTime() {
        if (stopped) {
            return stopTime;
        } else if (!started) {
            return SystemClock.uptimeMillis();
        } else {
            return this.startTime;
        }
    }

    /**
     * Start the timer.
     */
    public final void start() {
        // Only the first start before any stop invalidates the view and records the time; later
        // calls only leave started set.
        if (!stopped && !started) {
            this.view.invalidate();
            this.startTime = SystemClock.uptimeMillis();
        }
        started = true;
    }

    public boolean started;
}
