/*
 * Wraps a byte array with an offset and a length; construction fails unless the length is positive
 * and no greater than the array's length.
 */
package unnamed;

public final class ByteSlice {
    public final byte[] data;
    public final int offset;
    public final int length;

    public ByteSlice(byte[] data, int offset, int length) {
        if (!(length > 0)) { throw new IllegalArgumentException("length must be > 0"); }
        if (!(length <= data.length)) { throw new IllegalArgumentException("length exceeds data length"); }
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
