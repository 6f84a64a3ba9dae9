/*
 * Owns one GL shader storage buffer sized for a fixed number of ints: allocate creates it,
 * bindBase exposes it to shaders at an index, clear zeroes it, readInts copies it back and close
 * deletes it. Every call needs a current GLES 3.1 context on the calling thread, and each method
 * that binds the buffer resets the storage binding to 0 before it returns.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class GlBuffer implements AutoCloseable {
    public final int bufferId;
    public final int byteSize;
    public boolean closed = false;
    public final int elementCount;

    public GlBuffer(int bufferId, int elementCount, int byteSize) {
        this.bufferId = bufferId;
        this.elementCount = elementCount;
        this.byteSize = byteSize;
    }

    // Creates a storage buffer with room for the given number of ints.
    public static GlBuffer allocate(int elementCount) {
        // Four bytes per int, so 256 elements give 1024 bytes; counts above Integer.MAX_VALUE / 4
        // overflow.
        int byteSize = elementCount * 4;
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, ids[0]);
        // Null data reserves storage without initializing it, so contents are undefined until
        // clear or a shader writes them.
        GLES20.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, byteSize, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        return new GlBuffer(ids[0], elementCount, byteSize);
    }

    public final void bindBase(int index) {
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, index, this.bufferId);
    }

    // Overwrites the whole buffer with zeros.
    public final void clear() {
        int size = this.byteSize;
        // Direct buffers start zero-filled, so no explicit fill is needed.
        ByteBuffer zeros = ByteBuffer.allocateDirect(size);
        zeros.order(ByteOrder.nativeOrder());
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, this.bufferId);
        GLES20.glBufferSubData(GLES31.GL_SHADER_STORAGE_BUFFER, 0, size, zeros);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // Makes close idempotent; a second call does not delete the id again.
        if (this.closed) {
            return;
        }
        GLES20.glDeleteBuffers(1, new int[]{this.bufferId}, 0);
        this.closed = true;
    }

    public final int[] readInts() {
        // The barrier makes earlier shader writes visible to the mapping below; without it the
        // read could miss them.
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GLES20.glFlush();
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, this.bufferId);
        ByteBuffer byteBuffer = (ByteBuffer) GLES30.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0, this.byteSize, GLES30.GL_MAP_READ_BIT);
        int[] values = null;
        // A failed mapping yields null instead of an array, and the buffer is still unmapped and
        // unbound. A successful map gives byteSize / 4 entries, which equals elementCount.
        if (byteBuffer != null) {
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer ints = byteBuffer.asIntBuffer();
            values = new int[ints.remaining()];
            ints.get(values);
        }
        GLES30.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        return values;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("GLBuffer{id=");
        sb.append(this.bufferId);
        sb.append(", ");
        sb.append(this.elementCount);
        sb.append(" elements, ");
        sb.append(this.byteSize);
        sb.append(" bytes");
        return CameraUtils2.appendTwoStrings(sb, this.closed ? ", CLOSED" : "", "}");
    }
}
