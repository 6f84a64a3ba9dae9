package unnamed;

/**
 * One CCT calibration point: its id within its group, its value (the colour temperature in K) and
 * the coefficients that go with it.
 */
public final class CctEntry {
    public final int id;
    public final float value;
    public final float[] coefficients;

    public CctEntry(int id, float value, float[] coefficients) {
        this.id = id;
        this.value = value;
        this.coefficients = coefficients;
    }
}
