/*
 * Presents a window of a byte array as its own zero-based sequence. The constructor checks that
 * offset plus length fits the array, and byteAt and unsafeByteAt add the offset to each index.
 */
package unnamed;

public final class ByteArraySlice extends ByteArrayView {
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] bytes, int offset, int length) {
        super(bytes);
        ByteArrayView.checkRange(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int arrayOffset() {
        return this.offset;
    }

    @Override
    public final byte byteAt(int index) {
        int length = this.length;
        // (length - (index + 1)) | index is negative when index < 0 or index >= length, so one
        // test covers both bounds; with length 4 and index 4 it gives -1.
        if((length - (index + 1) | index) >= 0) {
            return this.bytes[this.offset + index];
        }
        if(index < 0) {
            throw new ArrayIndexOutOfBoundsException(FormatUtils.withPrefix(index, "Index < 0: "));
        }
        throw new ArrayIndexOutOfBoundsException(CameraUtils2.concatTwoInts(index, length, "Index > length: ", ", "));
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte unsafeByteAt(int index) {
        // Does no check against length, so the caller must keep the index within 0..length-1.
        return this.bytes[this.offset + index];
    }
}
