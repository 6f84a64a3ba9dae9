/*
 * Holds a fixed duration and kind with a mutable raw progress, and reads that progress back
 * through an optional interpolator.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public abstract class TimedInterpolatedValue {
    public final long duration;
    public final Interpolator interpolator;
    public float progress;
    public final int kind;

    public TimedInterpolatedValue(int kind, Interpolator interpolator, long duration) {
        this.kind = kind;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public long getDuration() { return duration; }

    public float getInterpolatedProgress() {
        TimeInterpolator interp = interpolator;
        // With no interpolator the raw value is returned, so progress 0.5 reads back as 0.5;
        // progress is not clamped.
        return (interp != null) ? interp.getInterpolation(progress) : progress;
    }

    public int getKind() { return kind; }

    public void setProgress(float progress) { this.progress = progress; }
}
