package unnamed;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * What TickRenderer draws its guide lines with: the line vertices, one fill colour, the vertex
 * and projection transforms, and the program that TickRenderer builds on the first draw.
 */
public final class LineDrawable {
    public final int kind;
    public final float[] color = new float[4];
    public final float[] transform = new float[16];
    public final float[] projection = new float[16];
    public FloatBuffer vertexBuffer;
    public ShaderProgram program;
    public ShaderProgram.Uniform vertexTransformUniform;
    public ShaderProgram.Uniform projectionUniform;
    public ShaderProgram.Uniform fillColorUniform;
    public ShaderProgram.Attribute vertexAttrib;

    public LineDrawable(int kind) {
        this.kind = kind;
        Matrix.setIdentityM(transform, 0);
        Matrix.setIdentityM(projection, 0);
    }
}
