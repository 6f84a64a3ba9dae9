package unnamed;

import android.os.SystemClock;

/**
 * Progress of a viewfinder mode transition: 0 right after reset, rising to 1 over half a second,
 * after which finished is set.
 */
public final class FrameTimer {
    public static final double DURATION_NANOS = 5.0E8D;

    public long startNanos;
    public boolean finished;

    public final void reset() {
        this.startNanos = SystemClock.elapsedRealtimeNanos();
        this.finished = false;
    }

    public final double progress() {
        double progress = (SystemClock.elapsedRealtimeNanos() - this.startNanos) / DURATION_NANOS;
        if (progress >= 1.0D) {
            this.finished = true;
            return 1.0D;
        }
        return progress;
    }
}
