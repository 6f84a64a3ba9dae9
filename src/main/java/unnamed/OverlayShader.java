package unnamed;

import android.opengl.GLES20;

/**
 * Shader of the capture targets: each texel multiplied, colour and alpha alike, by the alpha that
 * setAlpha sets, so targets blend with glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
 */
public final class OverlayShader extends Framebuffer {
    public final int alphaHandle;

    public OverlayShader() throws OpenGLException {
        programHandle = createProgram("uniform mat4 uMvpMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_Position = uMvpMatrix * aPosition;\n  vTexCoord = aTextureCoord;\n}\n",
                "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D sTexture;\nuniform float uAlpha;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTexCoord) * uAlpha;\n}\n");
        positionHandle = getAttribLocation(programHandle, "aPosition");
        texCoordHandle = getAttribLocation(programHandle, "aTextureCoord");
        mvpHandle = getUniformLocation(programHandle, "uMvpMatrix");
        alphaHandle = getUniformLocation(programHandle, "uAlpha");
    }

    /** Sets the alpha of the next draws; the program must be in use. */
    public final void setAlpha(float alpha) {
        GLES20.glUniform1f(alphaHandle, alpha);
    }
}
