package unnamed;

/** A 3-vector of floats, such as a sensor reading. */
public final class Vector3 {
    public float x;
    public float y;
    public float z;
}
