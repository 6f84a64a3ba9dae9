package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES31;

/**
 * Runs the merge's shader programs: the program in use, its uniforms by name, sampled textures on
 * successive texture units, images bound for compute access, and compute dispatch over a size.
 */
public final class GlRenderer {
    /** Work group edge the merge compute shaders declare. */
    public static final int LOCAL_SIZE = 8;

    public int programId;
    public int nextTextureUnit;

    public final void useProgram(int program) {
        programId = program;
        nextTextureUnit = 0;
        GLES20.glUseProgram(program);
    }

    /** Binds the texture to the next free texture unit and points the sampler uniform at it. */
    public final void setTexture(String name, GlTexture2 texture) {
        setTexture(name, texture.target, texture.id);
    }

    /** The same for a texture known by its target and id. */
    public final void setTexture(String name, int target, int id) {
        int unit = nextTextureUnit++;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, id);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, name), unit);
    }

    public final void setInt(String name, int... values) {
        int location = GLES20.glGetUniformLocation(programId, name);
        switch (values.length) {
            case 1: GLES20.glUniform1i(location, values[0]); break;
            case 2: GLES20.glUniform2i(location, values[0], values[1]); break;
            case 3: GLES20.glUniform3i(location, values[0], values[1], values[2]); break;
            default: GLES20.glUniform4i(location, values[0], values[1], values[2], values[3]); break;
        }
    }

    public final void setFloat(String name, float... values) {
        int location = GLES20.glGetUniformLocation(programId, name);
        switch (values.length) {
            case 1: GLES20.glUniform1f(location, values[0]); break;
            case 2: GLES20.glUniform2f(location, values[0], values[1]); break;
            case 3: GLES20.glUniform3f(location, values[0], values[1], values[2]); break;
            default: GLES20.glUniform4f(location, values[0], values[1], values[2], values[3]); break;
        }
    }

    /** Runs the program over width × height invocations and waits for its writes. */
    public final void dispatch(int width, int height) {
        GLES31.glDispatchCompute((width + LOCAL_SIZE - 1) / LOCAL_SIZE, (height + LOCAL_SIZE - 1) / LOCAL_SIZE, 1);
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
    }

    /** Binds the texture as image unit for compute access (GL_READ_ONLY or GL_WRITE_ONLY). */
    public static void bindTexture(int unit, int access, GlTexture2 texture) {
        GLES31.glBindImageTexture(unit, texture.id, 0, false, 0, access, texture.format);
    }

    /** Binds the texture the program writes as image unit 0. */
    public static void bindOutput(GlTexture2 texture) {
        bindTexture(0, GLES31.GL_WRITE_ONLY, texture);
    }
}
