package unnamed;

import android.graphics.PointF;

/** The point of the last tap focus, normalized to the preview; locked by a long press. */
public final class FocusTarget {
    public final PointF point;
    public boolean locked;

    public FocusTarget(PointF point) {
        this.point = point;
    }

    public final void lock() {
        locked = true;
    }

    public final void unlock() {
        locked = false;
    }
}
