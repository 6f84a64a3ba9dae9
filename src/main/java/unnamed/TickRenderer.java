/*
 * Draws a grid of white lines with GL. onProgress sets the projection from the surface size.
 * onDone picks a line layout when the state changes, then draws only while the RunningFlag is set.
 * close frees the shader program, after which both other calls do nothing. Line extents come from
 * the shared RenderSettings.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

public final class TickRenderer implements ProgressCallback2 {
    public final SettingsChangeListener3 listener;
    public final RunningFlag settings;
    public final RenderSettings bounds;
    /**
     * Number of ratio entries in use; each yields one vertical and one horizontal line, stored as
     * eight floats in vertices.
     */
    public int segmentCount = 0;
    public final float[] ratios = new float[3];
    public float[] vertices = null;
    public int state = 1;
    public LineDrawable drawable;

    public TickRenderer(RenderSettings renderSettings, RunningFlag runningFlag, SettingsChangeListener3 settingsChangeListener3) {
        float[] white = {1.0f, 1.0f, 1.0f, 1.0f};
        LineDrawable lineDrawable = new LineDrawable(1);
        this.drawable = lineDrawable;
        this.settings = runningFlag;
        this.bounds = renderSettings;
        this.listener = settingsChangeListener3;
        float[] color = lineDrawable.color;
        System.arraycopy(white, 0, color, 0, color.length);
    }

    @Override // unnamed.ProgressCallback2
    public final void close() {
        LineDrawable lineDrawable = this.drawable;
        // Releasing the program and dropping the drawable makes later draw and resize calls return
        // early.
        if (lineDrawable != null) {
            ShaderProgram disposable = lineDrawable.program;
            if (disposable != null) {
                disposable.release();
                lineDrawable.program = null;
            }
            this.drawable = null;
        }
    }

    @Override // unnamed.ProgressCallback2
    public final void onDone() {
        if (this.state != 1) {
            this.state = 1;
            // Mapped index 0 means no lines. 1 places two lines at 1/3 and 2/3, 2 places three at
            // 1/4, 1/2 and 3/4, and 3 places two at about 0.382 and 0.618, which sum to 1. Unused
            // ratio slots keep old values but are never read.
            int minusOne = CameraUtils2.minusOne(1);
            if (minusOne == 0) {
                this.segmentCount = 0;
            } else {
                if (minusOne == 1) {
                    this.segmentCount = 2;
                    this.ratios[0] = 0.33333334f;
                    this.ratios[1] = 0.6666667f;
                } else if (minusOne == 2) {
                    this.segmentCount = 3;
                    this.ratios[0] = 0.25f;
                    this.ratios[1] = 0.5f;
                    this.ratios[2] = 0.75f;
                } else if (minusOne == 3) {
                    this.segmentCount = 2;
                    this.ratios[0] = 0.38196602f;
                    this.ratios[1] = 0.618034f;
                }
                this.vertices = new float[this.segmentCount * 8];
            }
        }
        LineDrawable lineDrawable = this.drawable;
        // Nothing is drawn after close, with no segments, or while the running flag is off.
        if (lineDrawable == null || this.segmentCount == 0 || !this.settings.running) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        RenderSettings renderSettings = this.bounds;
        // Without either offset flag the lines span the full width.
        boolean noOffset = !renderSettings.cropped && !renderSettings.wasCropped;
        // With an offset flag, the left edge shifts by rotationOffset and the right edge by
        // rotationOffset minus cropOffset. For example, aspectRatio 1.5 with no offset gives start
        // -1.5, end 1.5 and span 3, so thirds put vertical lines at x = -0.5 and 0.5.
        float start = -renderSettings.aspectRatio + (noOffset ? 0.0f : renderSettings.rotationOffset);
        float end = noOffset ? renderSettings.aspectRatio : renderSettings.aspectRatio - renderSettings.cropOffset + renderSettings.rotationOffset;
        float span = end - start;
        int offset = 0;
        for (int segment = 0; segment < this.segmentCount; segment++) {
            float[] segmentRatios = this.ratios;
            float x = (segmentRatios[segment] * span) + start;
            float[] lineVertices = this.vertices;
            lineVertices[offset] = x;
            float top = renderSettings.cropScale;
            lineVertices[offset + 1] = top;
            lineVertices[offset + 2] = x;
            lineVertices[offset + 3] = -top;
            // Horizontal lines move from top toward bottom as the ratio grows: with cropScale 1,
            // ratio 1/3 gives y = 1/3 and ratio 2/3 gives y = -1/3.
            float y = top - ((top + top) * segmentRatios[segment]);
            lineVertices[offset + 4] = start;
            lineVertices[offset + 5] = y;
            lineVertices[offset + 6] = end;
            lineVertices[offset + 7] = y;
            offset += 8;
        }
        LineDrawable lineDrawable2 = this.drawable;
        float[] lineVertices = this.vertices;
        // Only a length that is a multiple of four floats is uploaded; otherwise the drawable's
        // buffer is cleared and the draw below is skipped.
        if (lineVertices == null || (lineVertices.length & 3) != 0) {
            int length = lineVertices.length;
            lineDrawable2.vertexBuffer = null;
        } else {
            lineDrawable2.vertexBuffer = CameraUtils.toFloatBuffer(lineVertices);
        }
        LineDrawable lineDrawable3 = this.drawable;
        // The shader program is compiled on the first draw and its handles are cached; close is
        // what releases it.
        if (lineDrawable3.program == null) {
            ShaderProgram disposable = new ShaderProgram("attribute vec2 vertexAttrib;uniform mat4 projectionMatrix;uniform mat4 vertexTransform;void main() {  gl_Position = projectionMatrix * vertexTransform * vec4(vertexAttrib, 0., 1.);}", "precision mediump float;uniform vec4 fillColor;void main() {  gl_FragColor = fillColor;}");
            lineDrawable3.program = disposable;
            lineDrawable3.vertexTransformUniform = disposable.getUniform("vertexTransform");
            lineDrawable3.projectionUniform = lineDrawable3.program.getUniform("projectionMatrix");
            lineDrawable3.fillColorUniform = lineDrawable3.program.getUniform("fillColor");
            lineDrawable3.vertexAttrib = lineDrawable3.program.getAttribute("vertexAttrib");
        }
        if (lineDrawable3.vertexBuffer != null) {
            lineDrawable3.program.use();
            lineDrawable3.vertexAttrib.enable();
            lineDrawable3.vertexAttrib.setPointer(lineDrawable3.vertexBuffer, 2);
            lineDrawable3.vertexTransformUniform.setMatrix(lineDrawable3.transform);
            lineDrawable3.projectionUniform.setMatrix(lineDrawable3.projection);
            GLES20.glUniform4fv(lineDrawable3.fillColorUniform.location, 1, lineDrawable3.color, 0);
            GLES20.glLineWidth(1.0f);
            // Two floats per vertex, so two segments give 16 floats, 8 vertices and 4 lines.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, lineDrawable3.vertexBuffer.capacity() / 2);
            lineDrawable3.vertexAttrib.disable();
            GLES20.glUseProgram(0);
        }
    }

    @Override // unnamed.ProgressCallback2
    public final void onProgress(int width, int height) {
        LineDrawable lineDrawable = this.drawable;
        if (lineDrawable != null) {
            // This is float division, so a height of 0 yields an infinite aspect rather than an
            // exception.
            float aspect = (float) width / height;
            // x spans -aspect to aspect and y spans -1 to 1, matching the aspectRatio-based
            // coordinates above; for example, 1920 by 1080 gives about ±1.78.
            Matrix.orthoM(lineDrawable.projection, 0, -aspect, aspect, -1.0f, 1.0f, -1.0f, 1.0f);
        }
    }
}
