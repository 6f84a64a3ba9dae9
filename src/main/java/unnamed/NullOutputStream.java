/*
 * Discards every byte. Array writes only dereference the array, so passing null still throws
 * NullPointerException.
 */
package unnamed;

import java.io.OutputStream;

/** Output stream to /dev/null */
public final class NullOutputStream extends OutputStream {
    @Override
    public final void write(int b) {}

    @Override
    public final void write(byte[] b) {
        // getClass() is called only to force a NullPointerException on a null array.
        b.getClass();
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        b.getClass();
    }

    @Override
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
