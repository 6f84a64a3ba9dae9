package unnamed;

import android.graphics.Rect;

/**
 * One face of a preview result: its id (the HAL's, or one the tracker assigned), detection score
 * and bounds in active-array coordinates.
 */
public final class DetectedFace {
    public final int id;
    public final int score;
    public final Rect bounds;

    public DetectedFace(int id, int score, Rect bounds) {
        this.id = id;
        this.score = score;
        this.bounds = bounds;
    }
}
