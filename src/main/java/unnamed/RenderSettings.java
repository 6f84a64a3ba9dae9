package unnamed;

import android.opengl.Matrix;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The panorama view's shared layout, written by PreviewRenderer3 each frame and read by its layers:
 * surface size, display rotation, the crop animation and the capture strip's place and scale.
 */
public final class RenderSettings {
    /** Display rotation in degrees (0, 90, 180 or 270). */
    public final AtomicInteger rotation = new AtomicInteger(0);
    public int width;
    public int height;
    public float aspectRatio;
    public boolean portrait;
    public boolean cropped;
    public boolean wasCropped;
    public float cropScale = 1.0F;
    public float cropOffset;
    public float cropFraction;
    public float rotationOffset;
    public float angleShortfall;
    public float viewSpan;
    public float viewExtent;
    public float viewAspect = 1.0F;
    /** A panorama sweeps at most one full turn. */
    public float sweepTurns = 1.0F;
    public float rawProgress;
    public float progress;
    public boolean forward = true;
    public float stripScale;
    public float stripOffsetX;
    public float stripOffsetY;
    public Object guide;
    public boolean showGuide;
    public final float[] rotationMatrix = new float[16];
    public final float[] transform = new float[16];

    public RenderSettings() {
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(transform, 0);
    }
}
