package unnamed;

/**
 * Sanity checks of the DNG calibration matrices a camera reports.
 */
public final class CalibrationChecks {
    /** The D50 white point that a forward matrix maps camera neutral onto (DNG spec). */
    private static final float[] D50 = {0.9642f, 1.0f, 0.8249f};

    /**
     * True when either row-major 3x3 forward matrix does not map camera neutral (1, 1, 1) onto
     * D50 within 0.01 per component.
     */
    public static boolean strictWrongCalibration(float[] forward1, float[] forward2) {
        return !mapsNeutralToD50(forward1) || !mapsNeutralToD50(forward2);
    }

    private static boolean mapsNeutralToD50(float[] m) {
        for (int row = 0; row < 3; row++) {
            float sum = m[row * 3] + m[row * 3 + 1] + m[row * 3 + 2];
            if (Math.abs(sum - D50[row]) > 0.01f) {
                return false;
            }
        }
        return true;
    }
}
