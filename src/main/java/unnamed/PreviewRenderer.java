package unnamed;

import android.opengl.Matrix;

/**
 * A panorama view layer that draws its state, the capture's preview that PanoramaStartTask sets
 * when capture starts; it draws nothing before that.
 */
public final class PreviewRenderer implements ProgressCallback2 {
    public final RenderSettings settings;
    public PreviewRenderState state;

    public PreviewRenderer(RenderSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onDone() {
        if (state != null) {
            state.render();
        }
    }

    /** Keeps the state's projection at the surface's aspect, as PanoramaStartTask first sets it. */
    @Override
    public final void onProgress(int width, int height) {
        if (state != null) {
            float aspect = (float) width / height;
            Matrix.orthoM(state.projection, 0, -aspect, aspect, -1.0F, 1.0F, -1.0F, 1.0F);
        }
    }

    @Override
    public final void close() {
        if (state != null) {
            if (state.resource != null) {
                state.resource.release();
                state.resource = null;
            }
            state = null;
        }
    }
}
