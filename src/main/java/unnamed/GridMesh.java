/*
 * Builds a 35×35 lattice of small crosses as GL line segments once in the constructor and draws
 * them with a LineShader under a caller-supplied matrix. Each lattice point yields four vertices,
 * a horizontal pair and a vertical pair, and four indices, giving 4900 of each. Buffer sizes
 * follow from that count. If shader setup throws, indexCount stays 0 and drawing does nothing.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class GridMesh extends GlDrawable {

    public int indexCount;

    public LineShader shader;

    public GridMesh() {
        this.indexCount = 0;
        try {
            LineShader lineShader = new LineShader(1);
            this.shader = lineShader;
            lineShader.setColor(LineShader.GRID_COLOR);
            // 4900 vertices × 3 floats × 4 bytes = 58800. The index buffer holds 4900 shorts (9800
            // bytes), and the texture buffer holds 2 floats per vertex (39200 bytes).
            this.vertexBuffer = ByteBuffer.allocateDirect(58800).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.indexBuffer = ByteBuffer.allocateDirect(9800).order(ByteOrder.nativeOrder()).asShortBuffer();
            this.textureBuffer = ByteBuffer.allocateDirect(39200).order(ByteOrder.nativeOrder()).asFloatBuffer();
            int index = 0;
            short vertex = 0;
            // Coordinates start at -5.1 and advance 0.3 per step. After 34 steps they reach -5.1 +
            // 34 × 0.3 = 5.1, so the lattice spans -5.1 to 5.1 on both axes.
            float f = -5.1000004f;
            for (int i = 0; i < 35; i++) {
                float f2 = -5.1000004f;
                for (int i2 = 0; i2 < 35; i2++) {
                    // each grid point is a small cross: one horizontal and one vertical segment
                    short s3 = (short) (vertex + 1);
                    // The arms extend 0.03 on each side of the point. The highest vertex number is
                    // 4899, which fits in a short.
                    setVertexPosition(f - 0.030000001f, f2, vertex);
                    short s4 = (short) (s3 + 1);
                    setVertexPosition(f + 0.030000001f, f2, s3);
                    short s5 = (short) (s4 + 1);
                    setVertexPosition(f, -0.030000001f + f2, s4);
                    short nextVertex = (short) (s5 + 1);
                    setVertexPosition(f, 0.030000001f + f2, s5);
                    for (int i3 = 0; i3 < 4; i3++) {
                        // put with an explicit index leaves the buffer position at 0. The indices
                        // pair up as (v, v+1) for the horizontal arm and (v+2, v+3) for the
                        // vertical arm.
                        this.indexBuffer.put(index, (short) (vertex + i3));
                        index = (short) (index + 1);
                    }
                    f2 += 0.3f;
                    vertex = nextVertex;
                }
                f += 0.3f;
            }
            this.indexCount = index;
        } catch (OpenGLException e) {
            e.printStackTrace();
        }
    }

    @Override // unnamed.GlDrawable
    public final void drawWithMatrix(float[] fArr) throws OpenGLException {
        if (this.indexCount == 0) {
            return;
        }
        LineShader lineShader = this.shader;
        lineShader.use();
        lineShader.setColor(LineShader.GRID_COLOR);
        lineShader.setVertices(this.vertexBuffer);
        lineShader.setTexCoords(this.textureBuffer);
        lineShader.setMvpMatrix(fArr);
        ((Buffer) this.indexBuffer).position(0);
        ShortBuffer indices = this.indexBuffer;
        // Mode 1 is GL_LINES, so each consecutive pair of indices is one segment. The position was
        // reset to 0 just above because glDrawElements reads from the buffer's current position.
        GLES20.glDrawElements(1, this.indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
    }
}
