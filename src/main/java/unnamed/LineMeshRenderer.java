/*
 * Draws a mesh in up to two passes that share the vertex buffer and MVP matrix: filled triangles
 * through the texture program and indexBuffer, then an outline as a line loop plus points through
 * lineShader and lineIndexBuffer. drawEnabled gates both passes, and drawFaces and drawLines gate
 * one each. drawEnabled starts false, so the caller has to fill the buffers and counts and then
 * enable drawing.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Vector;

public final class LineMeshRenderer extends GlDrawable {
    public LineShader lineShader;
    public ShortBuffer lineIndexBuffer;
    public final ArrayList items;
    /**
     * Number of indices from indexBuffer drawn as triangles; 0 draws no faces.
     */
    public int indexCount;
    /**
     * Number of indices used for both the line loop and the points.
     */
    public int lineIndexCount;
    public boolean drawEnabled;
    public boolean drawLines;
    public boolean drawFaces;
    public LineMeshRenderer() {
        this.indexCount = 0;
        this.lineIndexCount = 0;
        this.drawEnabled = false;
        this.lineShader = null;
        this.items = new ArrayList();
        this.drawLines = true;
        this.drawFaces = true;
    }

    @Override
    public final void drawWithMatrix(float[] matrix) throws OpenGLException {
        if (!this.drawEnabled) {
            return;
        }
        if (this.drawFaces) {
            this.texture.use();
            this.texture.setVertices(this.vertexBuffer);
            this.texture.setTexCoords(this.textureBuffer);
            this.texture.setMvpMatrix(matrix);
            Vector entries = this.entries;
            // Only the first entry is bound as the texture; with no entries the faces use whatever
            // texture is already bound.
            if (entries.size() > 0) {
                ((GlTexture) entries.get(0)).bind();
            }
            ((Buffer) this.indexBuffer).position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
        }
        // The outline pass is skipped while lineShader is null, even with drawLines set.
        if (this.drawLines && this.lineShader != null) {
            this.lineShader.use();
            this.lineShader.setVertices(this.vertexBuffer);
            this.lineShader.setMvpMatrix(matrix);
            ((Buffer) this.lineIndexBuffer).position(0);
            GLES20.glLineWidth(9.0f);
            GLES20.glDrawElements(GLES20.GL_LINE_LOOP, this.lineIndexCount, GLES20.GL_UNSIGNED_SHORT, this.lineIndexBuffer);
            // The same indices drawn as points also mark each vertex of the loop.
            GLES20.glDrawElements(GLES20.GL_POINTS, this.lineIndexCount, GLES20.GL_UNSIGNED_SHORT, this.lineIndexBuffer);
        }
    }

    /**
     * Changes the texture id of the first entry only; with no entries it does nothing.
     */
    public final void setFirstElementValue(int value) {
        if (this.entries.size() != 0) {
            ((GlTexture) this.entries.get(0)).textureId = value;
        }
    }
}
