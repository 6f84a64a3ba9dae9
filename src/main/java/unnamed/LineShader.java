package unnamed;

import android.opengl.GLES20;

/**
 * Draws lines and points in one solid colour. The constructor's size is the point size that
 * GL_POINTS draws use; lines take the current glLineWidth.
 */
public final class LineShader extends Framebuffer {
    /** The sphere grid's colour: white at half opacity. */
    public static final float[] GRID_COLOR = {1.0F, 1.0F, 1.0F, 0.5F};
    /** The live camera frame's outline: opaque white. */
    public static final float[] FRAME_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    public final int colorHandle;

    public LineShader(int pointSize) throws OpenGLException {
        programHandle = createProgram(
                "uniform mat4 uMvpMatrix;\nattribute vec4 aPosition;\nvoid main() {\n  gl_Position = uMvpMatrix * aPosition;\n  gl_PointSize = " + pointSize + ".0;\n}\n",
                "precision mediump float;\nuniform vec4 uColor;\nvoid main() {\n  gl_FragColor = uColor;\n}\n");
        positionHandle = getAttribLocation(programHandle, "aPosition");
        mvpHandle = getUniformLocation(programHandle, "uMvpMatrix");
        colorHandle = getUniformLocation(programHandle, "uColor");
    }

    /** Sets the RGBA colour, putting the program in use first. */
    public final void setColor(float[] rgba) {
        GLES20.glUseProgram(programHandle);
        GLES20.glUniform4fv(colorHandle, 1, rgba, 0);
    }
}
