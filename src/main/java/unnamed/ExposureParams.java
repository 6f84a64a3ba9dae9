package unnamed;

/**
 * One frame's exposure while IsoExpoSelector works on it: ISO on the ISO-100 scale (the sensor's
 * minimum ISO reads as 100), exposure in ns, the sensor's limits, and the bracketing layer's
 * brightness multiplier.
 */
public final class ExposureParams {
    public int iso;
    public long exposureNs;
    public float layerMultiplier;
    public int analogIso;
    public long minExposureNs;
    public long maxExposureNs;
    /** Raw sensor units. */
    public int minIso;
    public int maxIso;

    /** The sensor's maximum ISO on the ISO-100 scale. */
    public final double maxScaledIso() {
        return (double) maxIso * 100.0 / Math.max(1, minIso);
    }

    public final boolean exceedsLimits() {
        return exposureNs > maxExposureNs || exposureNs < minExposureNs || iso > maxScaledIso() || iso < 100;
    }

    /** Moves brightness between shutter and gain: exposure times factor, ISO over factor. */
    public final void scaleExposure(double factor) {
        exposureNs = (long) (exposureNs * factor);
        iso = (int) (iso / factor);
    }

    /**
     * Changes the frame's brightness by factor, through the shutter first and the ISO for what
     * the shutter cannot take. Outside the sensor's limits the frame is left as it was and true
     * is returned.
     */
    public final boolean scaleLayer(double factor) {
        long oldExposure = exposureNs;
        int oldIso = iso;
        double exposure = exposureNs * factor;
        double clamped = Math.max(minExposureNs, Math.min(maxExposureNs, exposure));
        exposureNs = (long) clamped;
        iso = (int) Math.round(iso * exposure / clamped);
        if (exceedsLimits()) {
            exposureNs = oldExposure;
            iso = oldIso;
            return true;
        }
        return false;
    }

    /**
     * The ISO on the third-stop series (100, 126, 159, 200, ...) for a wanted value: the next one
     * up when roundUp, else the nearest; kept between 100 and the sensor's maximum.
     */
    public final long solveIso(double target, boolean roundUp) {
        double stops = 3.0 * Math.log(Math.max(target, 100.0) / 100.0) / Math.log(2.0);
        double step = roundUp ? Math.ceil(stops - 1e-9) : Math.rint(stops);
        long iso = Math.round(100.0 * Math.pow(2.0, step / 3.0));
        return Math.max(100L, Math.min(iso, (long) maxScaledIso()));
    }
}
