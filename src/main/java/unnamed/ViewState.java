/*
 * Plain mutable holder for per-view render data. The matrix array and both rectangles are final,
 * so they are created once and changed only in place.
 */
package unnamed;

public final class ViewState {
    public GlTexture primary;
    public GlTexture secondary;
    /**
     * Sixteen floats hold a 4x4 matrix.
     */
    public final float[] transformMatrix = new float[16];
    public final DoubleRect gestureStart = new DoubleRect();
    public final DoubleRect gestureEnd = new DoubleRect();
    public float scale = 0.0f;
    public boolean visible = true;
    public int state = 0;
}
