/*
 * Contract for a GL frame renderer: set an output size, submit frames and transforms, render a
 * texture with its dimensions, and release.
 */
package unnamed;

import com.google.android.libraries.vision.opengl.Texture;

/**
 * Renderer interface for GL frame processing.
 */
public interface FrameRenderer {
    void render(
        Texture texture,
        IntFloatPair dimensions
    );

    void setSize(int width, int height);

    void submitFrame(TypedHolder frame);

    void setTransform(float[] transform, long timestamp);

    void release();
}
