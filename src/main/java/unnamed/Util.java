package unnamed;

/**
 * Small helpers of the camera screen.
 */
public final class Util {

    /** (to − from) · t + base: with base = from, the step from from towards to by t. */
    public static float lerp(float to, float from, float t, float base) {
        return (to - from) * t + base;
    }
}
