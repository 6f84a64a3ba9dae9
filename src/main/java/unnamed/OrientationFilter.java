package unnamed;

/**
 * Turns an angle in degrees that wraps at ±180 into a continuous one, so a sweep past the wrap
 * keeps counting: readings of 170 then −170 give 170 then 190. Unprimed, the next reading is
 * taken as it is.
 */
public final class OrientationFilter {
    public boolean primed;
    public double previous = Double.NaN;
    public double filtered = Double.NaN;

    public final double filter(double angle) {
        if (!primed) {
            primed = true;
            previous = angle;
            filtered = angle;
            return angle;
        }
        double delta = angle - previous;
        if (delta > 180.0) {
            delta -= 360.0;
        } else if (delta < -180.0) {
            delta += 360.0;
        }
        previous = angle;
        filtered += delta;
        return filtered;
    }
}
