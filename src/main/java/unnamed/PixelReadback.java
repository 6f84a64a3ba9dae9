package unnamed;

import com.lanlaren.gcam.processing.RawNative;

import java.nio.ByteBuffer;

/**
 * RGBA8 pixels read back from a texture; closing frees the buffer when RawNative allocated it.
 */
public final class PixelReadback implements AutoCloseable {
    public final int width;
    public final int height;
    public final ByteBuffer buffer;
    public final boolean isNative;

    public PixelReadback(int width, int height, ByteBuffer buffer, boolean isNative) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.isNative = isNative;
    }

    @Override
    public final void close() {
        if (isNative) {
            RawNative.freeBuffer(buffer);
        }
    }
}
