package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

public final class TickRenderer implements ProgressCallback2 {
    public final SettingsChangeListener3 listener;
    public final RunningFlag settings;
    public final RenderSettings bounds;
    public int segmentCount = 0;
    public final float[] ratios = new float[3];
    public float[] vertices = null;
    public int state = 1;
    public LineDrawable drawable;

    public TickRenderer(RenderSettings renderSettings, RunningFlag runningFlag, SettingsChangeListener3 settingsChangeListener3) {
        float[] fArr = {1.0f, 1.0f, 1.0f, 1.0f};
        LineDrawable lineDrawable = new LineDrawable(1);
        this.drawable = lineDrawable;
        this.settings = runningFlag;
        this.bounds = renderSettings;
        this.listener = settingsChangeListener3;
        float[] color = lineDrawable.color;
        System.arraycopy(fArr, 0, color, 0, color.length);
    }

    @Override // unnamed.ProgressCallback2
    public final void close() {
        LineDrawable lineDrawable = this.drawable;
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
            int minusOne = CameraUtils2.minusOne(1);
            if (minusOne == 0) {
                this.segmentCount = 0;
            } else {
                if (minusOne == 1) {
                    this.segmentCount = 2;
                    float[] fArr = this.ratios;
                    fArr[0] = 0.33333334f;
                    fArr[1] = 0.6666667f;
                } else if (minusOne == 2) {
                    this.segmentCount = 3;
                    float[] fArr2 = this.ratios;
                    fArr2[0] = 0.25f;
                    fArr2[1] = 0.5f;
                    fArr2[2] = 0.75f;
                } else if (minusOne == 3) {
                    this.segmentCount = 2;
                    float[] fArr3 = this.ratios;
                    fArr3[0] = 0.38196602f;
                    fArr3[1] = 0.618034f;
                }
                this.vertices = new float[this.segmentCount * 8];
            }
        }
        LineDrawable lineDrawable = this.drawable;
        if (lineDrawable == null || this.segmentCount == 0 || !this.settings.running) {
            return;
        }
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        RenderSettings renderSettings = this.bounds;
        // Without either offset flag the lines span the full width.
        boolean noOffset = !renderSettings.cropped && !renderSettings.wasCropped;
        float f = -renderSettings.aspectRatio + (noOffset ? 0.0f : renderSettings.rotationOffset);
        float end = noOffset ? renderSettings.aspectRatio : renderSettings.aspectRatio - renderSettings.cropOffset + renderSettings.rotationOffset;
        float f2 = end - f;
        int i = 0;
        for (int i2 = 0; i2 < this.segmentCount; i2++) {
            float[] fArr4 = this.ratios;
            float f3 = (fArr4[i2] * f2) + f;
            float[] fArr5 = this.vertices;
            fArr5[i] = f3;
            float f4 = renderSettings.cropScale;
            fArr5[i + 1] = f4;
            fArr5[i + 2] = f3;
            fArr5[i + 3] = -f4;
            float f5 = f4 - ((f4 + f4) * fArr4[i2]);
            fArr5[i + 4] = f;
            fArr5[i + 5] = f5;
            fArr5[i + 6] = end;
            fArr5[i + 7] = f5;
            i += 8;
        }
        LineDrawable lineDrawable2 = this.drawable;
        float[] fArr6 = this.vertices;
        if (fArr6 == null || (fArr6.length & 3) != 0) {
            int length = fArr6.length;
            lineDrawable2.vertexBuffer = null;
        } else {
            lineDrawable2.vertexBuffer = CameraUtils.toFloatBuffer(fArr6);
        }
        LineDrawable lineDrawable3 = this.drawable;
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
            GLES20.glDrawArrays(1, 0, lineDrawable3.vertexBuffer.capacity() / 2);
            lineDrawable3.vertexAttrib.disable();
            GLES20.glUseProgram(0);
        }
    }

    @Override // unnamed.ProgressCallback2
    public final void onProgress(int i, int i2) {
        LineDrawable lineDrawable = this.drawable;
        if (lineDrawable != null) {
            float f = i;
            float f2 = f / i2;
            Matrix.orthoM(lineDrawable.projection, 0, -f2, f2, -1.0f, 1.0f, -1.0f, 1.0f);
        }
    }
}
