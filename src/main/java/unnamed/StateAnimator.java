package unnamed;

import android.os.SystemClock;

/**
 * Times the change to target: fraction runs from 0 at restart() to 1 once the change's duration
 * has passed, advanced by update(). Changes to CROPPED take cropMs, back to UNCROPPED uncropMs.
 */
public final class StateAnimator {
    public CropState target;
    public final long cropMs;
    public final long uncropMs;
    public float fraction;
    public long startMs;

    public StateAnimator(CropState target, long cropMs, long uncropMs) {
        this.target = target;
        this.cropMs = cropMs;
        this.uncropMs = uncropMs;
    }

    public final void restart() {
        startMs = SystemClock.elapsedRealtime();
        fraction = 0.0F;
    }

    public final void update() {
        long duration = target == CropState.CROPPED ? cropMs : uncropMs;
        fraction = Math.min(1.0F, (SystemClock.elapsedRealtime() - startMs) / (float) duration);
    }
}
