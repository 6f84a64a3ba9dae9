/*
 * Single-method interface that returns a PointF for an int argument.
 */
package unnamed;

import android.graphics.PointF;

public interface PointProvider {
    PointF getPoint(int i);
}
