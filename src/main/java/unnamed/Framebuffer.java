/*
 * Holds one GL program and its attribute and uniform handles. The static helpers build a program
 * from two shader sources and look up locations, each checking for a GL error and throwing
 * OpenGLException. The instance methods then feed vertices, texture coordinates and the MVP
 * matrix; use() must come first so that the matrix goes to this program.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Base of the panorama view's mesh shaders: one program with a position attribute (three floats a
 * vertex), an optional texture coordinate attribute (two floats) and an MVP matrix uniform.
 * Subclasses build their program in the constructor and look their handles up.
 */
public abstract class Framebuffer {
    public int programHandle;
    /**
     * Each handle stays -1 until a subclass looks it up; setTexCoords skips its work while
     * texCoordHandle is negative.
     */
    public int positionHandle = -1;
    public int texCoordHandle = -1;
    public int mvpHandle = -1;

    public static int createProgram(String vertexSource, String fragmentSource) throws OpenGLException {
        int program = GLES20.glCreateProgram();
        int vertexShader = ShaderProgram.compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = ShaderProgram.compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders can be deleted once attached, since GL keeps them until the program itself
        // is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        OpenGLException.checkGlError("createProgram");
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link, the info log is read before the program is deleted, and the log goes
        // into the exception.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new OpenGLException("createProgram", log);
        }
        return program;
    }

    public static int getAttribLocation(int program, String name) throws OpenGLException {
        int location = GLES20.glGetAttribLocation(program, name);
        OpenGLException.checkGlError("glGetAttribLocation " + name);
        return location;
    }

    public static int getUniformLocation(int program, String name) throws OpenGLException {
        int location = GLES20.glGetUniformLocation(program, name);
        OpenGLException.checkGlError("glGetUniformLocation " + name);
        return location;
    }

    public final void use() throws OpenGLException {
        GLES20.glUseProgram(programHandle);
        OpenGLException.checkGlError("glUseProgram");
    }

    public final void setVertices(FloatBuffer vertices) {
        // Rewinds the buffer because glVertexAttribPointer reads from its current position; the
        // stride of 12 is three 4-byte floats.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
    }

    /** A program without a texture coordinate attribute ignores the buffer. */
    public final void setTexCoords(FloatBuffer texCoords) {
        if (texCoordHandle < 0) {
            return;
        }
        texCoords.position(0);
        // The stride of 8 is two 4-byte floats.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
    }

    public final void setMvpMatrix(float[] matrix) {
        // The matrix goes to the program currently in use, so use() must be called before this.
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, matrix, 0);
    }
}
