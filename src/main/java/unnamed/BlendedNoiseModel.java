package unnamed;

/**
 * A noise model blended from the fits a store kept: variance = noiseS * brightness + noiseO.
 */
public final class BlendedNoiseModel {
    public final double noiseS;
    public final double noiseO;

    public BlendedNoiseModel(double noiseS, double noiseO) {
        this.noiseS = noiseS;
        this.noiseO = noiseO;
    }
}
