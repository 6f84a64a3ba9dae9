package unnamed;

/**
 * A noise model fitted to a merged burst: variance = noiseS * brightness + noiseO, the number of
 * histogram cells the fit used, whether it was fitted at all, and the sigma multiplier of a fallback.
 */
public final class NoiseModel {
    public final float noiseS;
    public final float noiseO;
    public final int points;
    public final boolean fitted;
    public final float mpy;

    public NoiseModel(float noiseS, float noiseO, int points, boolean fitted, float mpy) {
        this.noiseS = noiseS;
        this.noiseO = noiseO;
        this.points = points;
        this.fitted = fitted;
        this.mpy = mpy;
    }
}
