package unnamed;

import android.graphics.PointF;

/**
 * The centre of the AF region a result reports, normalised to the crop region and turned to the
 * display orientation.
 */
public final class AfRegion {
    public final PointF center;

    public AfRegion(PointF center) {
        this.center = center;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AfRegion && center.equals(((AfRegion) other).center);
    }

    @Override
    public int hashCode() {
        return center.hashCode();
    }

    @Override
    public String toString() {
        return "(" + center.x + ", " + center.y + ")";
    }
}
