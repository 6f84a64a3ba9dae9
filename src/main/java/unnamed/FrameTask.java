package unnamed;

import android.view.Surface;

/**
 * Runs on the GL thread: hands the encoder input surface (null stops the feed), its size and the
 * minimum frame interval in ns (0 means every frame) to the preview renderer, which applies them
 * on its next frame.
 */
public final class FrameTask implements Runnable {
    public final GlPreviewView view;
    public final Surface surface;
    public final int width;
    public final int height;
    public final long interval;

    public FrameTask(GlPreviewView view, Surface surface, int width, int height, long interval) {
        this.view = view;
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.interval = interval;
    }

    @Override
    public final void run() {
        PreviewRenderer2 renderer = view.renderer;
        if (renderer == null) {
            return;
        }
        renderer.encoderSurface = surface;
        renderer.encoderWidth = width;
        renderer.encoderHeight = height;
        renderer.encoderStartTime = interval;
        renderer.encoderPending = true;
    }
}
