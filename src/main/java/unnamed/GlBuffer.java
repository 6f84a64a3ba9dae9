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

    public GlBuffer(int i, int i2, int i3) {
        this.bufferId = i;
        this.elementCount = i2;
        this.byteSize = i3;
    }

    // Creates a storage buffer with room for the given number of ints.
    public static GlBuffer allocate(int i) {
        int i2 = i * 4;
        int[] iArr = new int[1];
        GLES20.glGenBuffers(1, iArr, 0);
        GLES20.glBindBuffer(37074, iArr[0]);
        GLES20.glBufferData(37074, i2, null, 35048);
        GLES20.glBindBuffer(37074, 0);
        return new GlBuffer(iArr[0], i, i2);
    }

    public final void bindBase(int i) {
        GLES30.glBindBufferBase(37074, i, this.bufferId);
    }

    // Overwrites the whole buffer with zeros.
    public final void clear() {
        int i = this.byteSize;
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(i);
        allocateDirect.order(ByteOrder.nativeOrder());
        GLES20.glBindBuffer(37074, this.bufferId);
        GLES20.glBufferSubData(37074, 0, i, allocateDirect);
        GLES20.glBindBuffer(37074, 0);
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        if (this.closed) {
            return;
        }
        GLES20.glDeleteBuffers(1, new int[]{this.bufferId}, 0);
        this.closed = true;
    }

    public final int[] readInts() {
        GLES31.glMemoryBarrier(-1);
        GLES20.glFlush();
        GLES20.glBindBuffer(37074, this.bufferId);
        ByteBuffer byteBuffer = (ByteBuffer) GLES30.glMapBufferRange(37074, 0, this.byteSize, 1);
        int[] iArr = null;
        if (byteBuffer != null) {
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer asIntBuffer = byteBuffer.asIntBuffer();
            iArr = new int[asIntBuffer.remaining()];
            asIntBuffer.get(iArr);
        }
        GLES30.glUnmapBuffer(37074);
        GLES20.glBindBuffer(37074, 0);
        return iArr;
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
