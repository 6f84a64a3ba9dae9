/*
 * Mutable pair of an int count and a float weight with public fields.
 */
package unnamed;

public final class IntFloatPair {
    public int count;
    public float weight;

    public IntFloatPair(int count, float weight) {
        this.count = count;
        this.weight = weight;
    }

    public IntFloatPair() {}
}
