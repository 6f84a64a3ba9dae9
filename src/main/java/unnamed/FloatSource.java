package unnamed;

/**
 * Source of a float value that can query for it.
 */
public interface FloatSource {
    /**
     * Returns the value.
     */
    public float get();
}
