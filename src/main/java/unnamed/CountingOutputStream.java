/*
 * Forwards every write to the wrapped ByteArrayOutputStream and adds the number of bytes passed to
 * count, so count tracks what this stream has written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that counts bytes written to a ByteArrayOutputStream.
 */
public final class CountingOutputStream extends OutputStream {
    public final ByteArrayOutputStream buffer;
    public int count;

    public CountingOutputStream(ByteArrayOutputStream buffer) {
        super();
        this.count = 0;
        this.buffer = buffer;
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        this.buffer.write(bytes, offset, length);
        // Adds length, not bytes.length, because only the slice from offset to offset+length is
        // written.
        this.count += length;
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        this.buffer.write(bytes);
        this.count += bytes.length;
    }

    @Override
    public final void write(int value) throws IOException {
        this.buffer.write(value);
        // A single write counts as one byte, since ByteArrayOutputStream keeps only the low 8 bits
        // of value.
        ++this.count;
    }
}
