package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One linked GL program built from a vertex and a fragment shader source, with its uniforms and
 * attributes looked up by name. Build, use and release it on the thread whose context is current.
 */
public final class ShaderProgram {
    public int handle;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vertexShader);
        GLES20.glAttachShader(handle, fragmentShader);
        GLES20.glLinkProgram(handle);
        // The program keeps the shaders it was linked from; deleting them here frees them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger2.log(4, "ShaderProgram: link failed: " + GLES20.glGetProgramInfoLog(handle));
        }
    }

    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger2.log(4, "ShaderProgram: compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public Uniform getUniform(String name) {
        return new Uniform(GLES20.glGetUniformLocation(handle, name));
    }

    public Attribute getAttribute(String name) {
        return new Attribute(GLES20.glGetAttribLocation(handle, name));
    }

    public void use() {
        GLES20.glUseProgram(handle);
    }

    /** Deletes the program; a second call does nothing. */
    public void release() {
        if (handle != 0) {
            GLES20.glDeleteProgram(handle);
            handle = 0;
        }
    }

    /** A uniform's location in the program. */
    public static final class Uniform {
        public final int location;

        public Uniform(int location) {
            this.location = location;
        }

        public void setMatrix(float[] matrix) {
            GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        }
    }

    /** A vertex attribute's location in the program. */
    public static final class Attribute {
        public final int location;

        public Attribute(int location) {
            this.location = location;
        }

        public void enable() {
            GLES20.glEnableVertexAttribArray(location);
        }

        public void disable() {
            GLES20.glDisableVertexAttribArray(location);
        }

        /** Points the attribute at buffer, size floats per vertex, tightly packed. */
        public void setPointer(FloatBuffer buffer, int size) {
            buffer.position(0);
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
        }
    }
}
