package unnamed;

import android.opengl.GLES20;

/**
 * Textured shader of the photo sphere view. Both kinds scale the texel's alpha by the uAlpha
 * uniform (alphaHandle, which callers set after use()); kind 2 also draws every texel at alpha
 * 0.85 and leaves texels with red below 0.0001 fully transparent.
 */
public final class Counter extends Framebuffer {
    public final int alphaHandle;

    public Counter(int kind) throws OpenGLException {
        String fragment;
        if (kind == 2) {
            fragment = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D sTexture;\nuniform float uAlpha;\nvoid main() {\n  vec4 texcolor = texture2D(sTexture, vTexCoord);\n  texcolor.a = 0.85 * uAlpha;\n  if (texcolor.r < .0001) texcolor.a = 0.0;\n  gl_FragColor = texcolor;\n}\n";
        } else {
            fragment = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D sTexture;\nuniform float uAlpha;\nvoid main() {\n  vec4 texcolor = texture2D(sTexture, vTexCoord);\n  texcolor.a *= uAlpha;\n  gl_FragColor = texcolor;\n}\n";
        }
        programHandle = createProgram("uniform mat4 uMvpMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_Position = uMvpMatrix * aPosition;\n  vTexCoord = aTextureCoord;\n}\n", fragment);
        positionHandle = getAttribLocation(programHandle, "aPosition");
        texCoordHandle = getAttribLocation(programHandle, "aTextureCoord");
        mvpHandle = getUniformLocation(programHandle, "uMvpMatrix");
        alphaHandle = getUniformLocation(programHandle, "uAlpha");
        // A fresh program's uniforms are 0, which would draw nothing until a caller sets alpha.
        GLES20.glUseProgram(programHandle);
        GLES20.glUniform1f(alphaHandle, 1.0F);
    }
}
