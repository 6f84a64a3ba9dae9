/*
 * Creates OpenGL ES textures and wraps each GL texture name together with its width, height,
 * internal format and bind target, deleting the name on close. Every factory follows the same
 * steps: generate one name, select texture unit 31 through activateUnit, bind, set clamp-to-edge
 * wrapping and a filter, then either reserve immutable storage with glTexStorage2D or upload float
 * data. createLinear, createNearest and createWithFormat only allocate storage and leave the
 * texture bound on unit 31, while the two upload methods unbind when done. The factories and close
 * need a current GLES 3.0 context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlTexture2 implements AutoCloseable {

    /**
     * Bind target recorded by the factory: GL_TEXTURE_2D for every 2D factory and GL_TEXTURE_3D
     * for the LUT.
     */
    public final int target;
    public final int id, width, height, format;
    /**
     * Set by close so that a repeated close does not delete the name twice; the field is public
     * and unsynchronized.
     */
    public boolean closed = false;

    public GlTexture2(int id, int w, int h, int fmt, int target) {
        this.id = id;
        this.width = w;
        this.height = h;
        this.format = fmt;
        this.target = target;
    }

    /**
     * Every factory binds on this single fixed unit, so their setup binds change only unit 31's
     * binding.
     */
    public static void activateUnit() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE31);
    }

    public static GlTexture2 createLinear(int w, int h) {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        activateUnit();
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, t[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        // Immutable storage with one level of single-channel 16-bit float; one level is enough
        // because the filters use no mipmaps.
        GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_R16F, w, h);
        return new GlTexture2(t[0], w, h, GLES30.GL_R16F, GLES30.GL_TEXTURE_2D);
    }

    public static GlTexture2 createNearest(int w, int h) {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        activateUnit();
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, t[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        // R16UI is an unsigned-integer format, and integer textures cannot be linearly filtered,
        // which is why this factory uses GL_NEAREST.
        GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_R16UI, w, h);
        return new GlTexture2(t[0], w, h, GLES30.GL_R16UI, GLES30.GL_TEXTURE_2D);
    }

    public static GlTexture2 createWithFormat(int w, int h, boolean requestFP16) {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        activateUnit();
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, t[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        // The chosen format is stored in the handle so toString and callers see which storage was
        // actually allocated.
        int fmt = requestFP16 ? GLES30.GL_RGBA16F : GLES30.GL_RGBA8;
        GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, fmt, w, h);
        return new GlTexture2(t[0], w, h, fmt, GLES30.GL_TEXTURE_2D);
    }

    /**
     * @param data  float[w*h*4] RGBA
     * @param w     width
     * @param h     height
     * @return GlTexture 句柄; close() 删除
     */
    public static GlTexture2 uploadFloats2D(float[] data, int w, int h) {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        activateUnit();
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, t[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        // Direct native-order buffer at 4 bytes per float; data must hold w*h*4 floats, e.g.
        // 640x480 needs 1,228,800.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds after put so the upload starts at the first float.
        fb.put(data).position(0);
        // Mutable upload, unlike the storage-only factories; the GL_FLOAT input is converted to
        // the half-float internal format.
        GLES20.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, w, h, 0, GLES30.GL_RGBA, GLES30.GL_FLOAT, fb);
        // Unbinding leaves unit 31 with no 2D texture after the upload.
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        return new GlTexture2(t[0], w, h, GLES30.GL_RGBA16F, GLES30.GL_TEXTURE_2D);
    }

    /**
     * 上传立方 LUT 到 GL_TEXTURE_3D。
     * 数据为 RGBA float，内部格式 GL_RGBA16F。
     *
     * @param lut 含 float 数据与边长
     * @return GlTexture 句柄; close() 删除
     */
    public static GlTexture2 uploadLut3D(Pool lut) {
        if (lut == null) throw new IllegalArgumentException("uploadLut3D: lut is null");
        // The Pool's data is cast to float[] and its count taken as the cube edge; an edge of 33
        // needs 33*33*33*4 = 143,748 floats.
        final float[] src = (float[]) lut.data;
        final int size = lut.count;
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        activateUnit();
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, t[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_3D, GLES30.GL_TEXTURE_WRAP_R, GLES30.GL_CLAMP_TO_EDGE);
        // 数据按 RGBA + FLOAT 上传
        FloatBuffer fb = ByteBuffer.allocateDirect(src.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(src).position(0);
        // Width, height and depth are all the single edge length.
        GLES30.glTexImage3D(GLES30.GL_TEXTURE_3D, 0, GLES30.GL_RGBA16F, size, size, size, 0, GLES30.GL_RGBA, GLES30.GL_FLOAT, fb);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        // Depth is not stored; width and height both carry the edge length.
        return new GlTexture2(t[0], size, size, GLES30.GL_RGBA16F, GLES30.GL_TEXTURE_3D);
    }

    @Override
    public void close() {
        // Only the first close deletes the GL name; later calls do nothing.
        if (!closed) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
            closed = true;
        }
    }

    /**
     * The format is printed in hex, e.g. GL_RGBA16F appears as 0x881a.
     */
    public String toString() {
        return "GLTexture{id=" + id + ", " + width + "x" + height + ", fmt=0x" + Integer.toHexString(format) + (closed ? ", CLOSED" : "") + "}";
    }
}
