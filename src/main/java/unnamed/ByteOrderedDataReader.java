/*
 * Wraps an InputStream in a DataInputStream and reads primitive values in a byte order chosen per
 * instance, big-endian unless one is given, while counting consumed bytes in position. The
 * multi-byte integer reads build each value from single bytes according to byteOrder, and
 * readFloat and readDouble reuse them, so changing byteOrder between calls affects every later
 * numeric read. skipFully is the supported way to move forward, because mark, reset and skipBytes
 * all throw. length holds the total size when it is known from a byte array or from a wrapped
 * reader of the same type, and is -1 otherwise.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/** Reads values using an explicit byte order. */
public class ByteOrderedDataReader extends InputStream implements DataInput {

    /**
     * The wrapped source; every read and skip goes through it.
     */
    public final DataInputStream stream;
    /**
     * Checked on each readShort, readUnsignedShort, readInt and readLong; a null value makes them
     * throw IOException after the bytes have been consumed.
     */
    public ByteOrder byteOrder;
    /**
     * Scratch space for skipFully, allocated at 8192 bytes on first need and then reused.
     */
    public byte[] skipBuffer;
    /**
     * Running byte count: the fixed-size reads add their size before reading, while read(byte[],
     * int, int) adds only the count the stream actually returned.
     */
    public int position;
    /**
     * Total input size in bytes, or -1 when unknown.
     */
    public int length;

    public ByteOrderedDataReader(byte[] data) {
        this(new ByteArrayInputStream(data), ByteOrder.BIG_ENDIAN);
        // The delegated constructor leaves length at -1 because a ByteArrayInputStream is not a
        // reader of this type, so the array size is filled in afterwards.
        length = data.length;
    }

    public ByteOrderedDataReader(InputStream inputStream) {
        this(inputStream, ByteOrder.BIG_ENDIAN);
    }

    public ByteOrderedDataReader(InputStream inputStream, ByteOrder order) {
        int length = -1;
        this.stream = new DataInputStream(inputStream);
        this.stream.mark(0);
        position = 0;
        byteOrder = order;
        // Wrapping another reader of this type inherits its known length; any other stream leaves
        // -1.
        if (inputStream instanceof ByteOrderedDataReader) {
            length = ((ByteOrderedDataReader) inputStream).length;
        }
        this.length = length;
    }

    public final void skipFully(int bytesToSkip) throws IOException {
        int totalSkipped = 0;
        // Each pass first tries stream.skip. When that moves nothing, it reads up to 8192 bytes
        // into skipBuffer and counts what was read, and only a read returning -1 ends the loop
        // early. For example, skipping 10000 bytes on a stream whose skip always returns 0 reads
        // 8192 bytes and then 1808.
        while (totalSkipped < bytesToSkip) {
            int remaining = bytesToSkip - totalSkipped;
            int skipped = (int) stream.skip(remaining);
            if (skipped <= 0) {
                if (skipBuffer == null) {
                    skipBuffer = new byte[8192];
                }

                int bytesToRead = Math.min(8192, remaining);
                if ((skipped = stream.read(skipBuffer, 0, bytesToRead)) == -1) {
                    // The message reads, for example, "Reached EOF while skipping 10000 bytes.",
                    // and position is left unchanged on this path.
                    throw new EOFException(CameraUtils2
                            .concatWithInt(bytesToSkip, "Reached EOF while skipping ", " bytes."));
                }
            }

            totalSkipped += skipped;
        }

        // Position advances only once the full count has been skipped.
        position += totalSkipped;
    }

    @Override
    public final int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public final void mark(int readLimit) {
        // Marking is refused here; the constructor's own mark call goes to the inner stream, not
        // through this override.
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override
    public final int read() throws IOException {
        ++position;
        return this.stream.read();
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        int result = this.stream.read(buffer, offset, count);
        // A result of -1 at end of stream, or 0 for a zero-length request, leaves position
        // untouched.
        if (result > 0) {
            position += result;
        }
        return result;
    }

    @Override
    public final boolean readBoolean() throws IOException {
        ++position;
        return this.stream.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        ++position;
        int value = this.stream.read();
        if (value < 0) {
            throw new EOFException();
        } else {
            // read() gives 0..255 or -1; the cast maps 128..255 to negative bytes, for example
            // 0xF0 to -16.
            return (byte) value;
        }
    }

    @Override
    public final char readChar() throws IOException {
        position += 2;
        // Always big-endian, since DataInputStream.readChar ignores byteOrder.
        return this.stream.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        // Goes through readLong, so the bit pattern follows byteOrder and position rises by 8.
        return Double.longBitsToDouble(this.readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(this.readInt());
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        position += buffer.length;
        this.stream.readFully(buffer);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int count) throws IOException {
        position += count;
        this.stream.readFully(buffer, offset, count);
    }

    @Override
    public final int readInt() throws IOException {
        position += 4;
        DataInputStream in = this.stream;
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        // OR-ing the four values is negative only if some read returned -1, so one test catches
        // end of stream. With bytes 01 02 03 04, little-endian gives 0x04030201 and big-endian
        // gives 0x01020304.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return (b3 << 24) + (b2 << 16) + (b1 << 8) + b0;
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final String readLine() {
        return null;
    }

    @Override
    public final long readLong() throws IOException {
        position += 8;
        DataInputStream in = this.stream;
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        int b5 = in.read();
        int b6 = in.read();
        int b7 = in.read();
        if ((b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7) < 0) {
            throw new EOFException();
        } else {
            long result;
            if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
                // Each byte is widened to long before shifting, because an int shift by 32 or more
                // would only use the low five bits of the distance.
                result = ((long) b7 << 56)
                        + ((long) b6 << 48)
                        + ((long) b5 << 40)
                        + ((long) b4 << 32)
                        + ((long) b3 << 24)
                        + ((long) b2 << 16)
                        + ((long) b1 << 8)
                        + (long) b0;
            } else {
                if (this.byteOrder != ByteOrder.BIG_ENDIAN) {
                    throw new IOException("Invalid byte order: " + this.byteOrder);
                }

                result = ((long) b0 << 56)
                        + ((long) b1 << 48)
                        + ((long) b2 << 40)
                        + ((long) b3 << 32)
                        + ((long) b4 << 24)
                        + ((long) b5 << 16)
                        + ((long) b6 << 8)
                        + (long) b7;
            }

            return result;
        }
    }

    @Override
    public final short readShort() throws IOException {
        position += 2;
        DataInputStream in = this.stream;
        int b0 = in.read();
        int b1 = in.read();
        // The cast to short keeps the sign: little-endian bytes FF 7F give 0x7FFF = 32767, while
        // bytes 00 80 give 0x8000 = -32768.
        if ((b0 | b1) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return (short) ((b1 << 8) + b0);
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((b0 << 8) + b1);
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final String readUTF() throws IOException {
        // Counts the 2-byte length prefix, then adds the encoded size recomputed from the decoded
        // string, because DataInputStream does not report how many bytes it consumed.
        position += 2;
        String result = this.stream.readUTF();
        position += modifiedUtfLength(result);
        return result;
    }

    /**
     * Byte length of a string in modified UTF-8: U+0001..U+007F take 1 byte, U+0000 and everything
     * up to U+07FF take 2, and the rest take 3, with each surrogate half counted separately. "aé"
     * gives 1 + 2 = 3.
     */
    private static int modifiedUtfLength(String value) {
        int utfLength = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                utfLength++;
            } else if (c <= 0x07FF) {
                utfLength += 2;
            } else {
                utfLength += 3;
            }
        }
        return utfLength;
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        ++position;
        return this.stream.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        // Same byte assembly as readShort but without the cast, so the result stays in 0..65535;
        // little-endian FF 7F gives 32767 and 00 80 gives 32768.
        position += 2;
        DataInputStream in = this.stream;
        int b0 = in.read();
        int b1 = in.read();
        if ((b0 | b1) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return (b1 << 8) + b0;
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (b0 << 8) + b1;
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override
    public final int skipBytes(int n) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }
}
