package unnamed;

/** A 3D LUT: size entries per edge, data holding size³ RGB triples as floats. */
public final class LutData {
    public final int size;
    public final Object data;

    public LutData(int size, Object data) {
        this.size = size;
        this.data = data;
    }
}
