package unnamed;

import android.opengl.Matrix;

import com.google.android.libraries.vision.opengl.Texture;

import java.nio.FloatBuffer;

/**
 * What TypedHolder kind 21 draws with: one texture on a full-view quad, its vertex and texture
 * transforms, and the program that TypedHolder.drawFrame builds on the first draw.
 */
public final class TextureRenderer {
    /** A triangle strip over the whole view, and the texture coordinates of its corners. */
    public static final FloatBuffer vertexCoords = CameraUtils.toFloatBuffer(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F});
    public static final FloatBuffer texCoords = CameraUtils.toFloatBuffer(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F});

    public Texture texture;
    public final float[] vertexTransform = new float[16];
    public final float[] textureTransform = new float[16];
    public ShaderProgram program;
    public ShaderProgram.Uniform textureUniform;
    public ShaderProgram.Uniform vertexTransformUniform;
    public ShaderProgram.Uniform textureTransformUniform;
    public ShaderProgram.Attribute vertexAttrib;
    public ShaderProgram.Attribute texCoordAttrib;

    public TextureRenderer() {
        Matrix.setIdentityM(vertexTransform, 0);
        Matrix.setIdentityM(textureTransform, 0);
    }
}
