package unnamed;

/**
 * The fits recorded for one camera and ISO bucket, blended as a running average over the last
 * MAX_WEIGHT fits; time is the sensor time in seconds of the latest.
 */
public final class NoiseStoreEntry {
    public static final int MAX_WEIGHT = 20;
    public double noiseS;
    public double noiseO;
    public int count;
    public double time;

    public final void add(double s, double o, double timeSec) {
        count++;
        double weight = 1.0 / Math.min(count, MAX_WEIGHT);
        noiseS += (s - noiseS) * weight;
        noiseO += (o - noiseO) * weight;
        time = timeSec;
    }

    public final BlendedNoiseModel toModel() {
        return new BlendedNoiseModel(noiseS, noiseO);
    }
}
