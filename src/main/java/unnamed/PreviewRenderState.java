/*
 * Draws one texture on a quad with a GLES 2.0 program that it compiles on the first render call.
 * Callers set texture, the four matrices and optionally vertices, then call render on the GL
 * thread. render binds the program and texture, uploads the matrices, draws, and then unbinds
 * both. The sampler is chosen from the texture's type when the program is built. The program then
 * stays in resource until its owner releases it and sets the field to null, as
 * PreviewRenderer.close does.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.google.android.libraries.vision.opengl.Texture;

import java.nio.FloatBuffer;

/**
 * One texture drawn on a quad: the camera frame in PreviewRenderer3, the capture's preview in a
 * PreviewRenderer. The vertices go through rotationMatrix, transform and projection, the texture
 * coordinates through textureMatrix; all start as identity. The program is built on the first draw.
 */
public final class PreviewRenderState {
    /**
     * With no texture set, render draws nothing and builds no program.
     */
    public Texture texture;
    /** GL_TEXTURE_WRAP_S and _T for the texture. */
    public int wrapMode = GLES20.GL_CLAMP_TO_EDGE;
    public final float[] rotationMatrix = new float[16];
    public final float[] textureMatrix = new float[16];
    public final float[] transform = new float[16];
    public final float[] projection = new float[16];
    /** Two floats a vertex, drawn as a triangle strip; null draws the whole view. */
    public FloatBuffer vertices;
    public ShaderProgram resource;

    public PreviewRenderState() {
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(transform, 0);
        Matrix.setIdentityM(projection, 0);
    }

    public final void render() {
        Texture texture = this.texture;
        if (texture == null) {
            return;
        }
        // Built once: a texture of the other type drawn later still goes through this program,
        // whose sampler was fixed by the first texture's type.
        if (resource == null) {
            // An external OES texture needs samplerExternalOES, and the extension directive that
            // enables it has to come before any other statement.
            String sampler = texture.getType() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                    ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;uniform samplerExternalOES texture;"
                    : "precision mediump float;uniform sampler2D texture;";
            // The vertex shader applies the matrices right to left, so rotation acts first, then
            // transform, then projection; texture coordinates pass only through textureMatrix.
            resource = new ShaderProgram("attribute vec2 vertexAttrib;attribute vec2 texCoordAttrib;varying vec2 texCoord;uniform mat4 projection;uniform mat4 transform;uniform mat4 rotation;uniform mat4 textureMatrix;void main() {  texCoord = (textureMatrix * vec4(texCoordAttrib, 0., 1.)).xy;  gl_Position = projection * transform * rotation * vec4(vertexAttrib, 0., 1.);}",
                    sampler + "varying vec2 texCoord;void main() {  gl_FragColor = texture2D(texture, texCoord);}");
        }
        ShaderProgram program = resource;
        program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        texture.bind();
        GLES20.glTexParameteri(texture.getType(), GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameteri(texture.getType(), GLES20.GL_TEXTURE_WRAP_T, wrapMode);
        // The sampler uniform names texture unit 0, matching the unit activated just before the
        // bind.
        GLES20.glUniform1i(program.getUniform("texture").location, 0);
        program.getUniform("projection").setMatrix(projection);
        program.getUniform("transform").setMatrix(transform);
        program.getUniform("rotation").setMatrix(rotationMatrix);
        program.getUniform("textureMatrix").setMatrix(textureMatrix);
        // The default quad covers the whole view.
        FloatBuffer quad = vertices != null ? vertices : TextureRenderer.vertexCoords;
        ShaderProgram.Attribute vertexAttrib = program.getAttribute("vertexAttrib");
        ShaderProgram.Attribute texCoordAttrib = program.getAttribute("texCoordAttrib");
        vertexAttrib.enable();
        vertexAttrib.setPointer(quad, 2);
        texCoordAttrib.enable();
        // The texture coordinates are always the shared TextureRenderer set, even with custom
        // vertices, so they pair up vertex by vertex.
        texCoordAttrib.setPointer(TextureRenderer.texCoords, 2);
        // The vertex count is the buffer's capacity halved, not its limit; a capacity of 8 floats
        // gives 4 vertices, a strip of two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.capacity() / 2);
        texCoordAttrib.disable();
        vertexAttrib.disable();
        // Program 0 and the unbind leave no program or texture bound for the next GL user.
        GLES20.glUseProgram(0);
        texture.unbind();
    }
}
