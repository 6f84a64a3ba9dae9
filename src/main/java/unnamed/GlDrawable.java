/*
 * Base for GL drawables that hold vertex, texture and index buffers and a model matrix. draw
 * multiplies the given matrix by the model matrix and passes the product to drawWithMatrix.
 */
package unnamed;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public abstract class GlDrawable {
    public FloatBuffer vertexBuffer = null;
    public FloatBuffer textureBuffer = null;
    public ShortBuffer indexBuffer = null;
    public final Vector entries = new Vector<>();
    public final float[] modelMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public Framebuffer texture = null;

    public GlDrawable()
    {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public final void setVertexPosition(float x, float y, int index) {
        // Each vertex takes three floats, laid out as x, a fixed -1.7, then y, so index 2 writes
        // positions 6, 7 and 8. vertexBuffer must already be allocated.
        int pos = index * 3;
        vertexBuffer.put(pos, x);
        vertexBuffer.put(pos + 1, -1.7f);
        vertexBuffer.put(pos + 2, y);
    }

    public void draw(float[] zcMatrix) throws OpenGLException {
        Matrix.multiplyMM(mvpMatrix, 0, zcMatrix, 0, modelMatrix, 0);
        drawWithMatrix(mvpMatrix);
    }

    public abstract void drawWithMatrix(float[] mvpMatrix) throws OpenGLException;

}
