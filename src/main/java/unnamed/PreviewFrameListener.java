package unnamed;

import android.graphics.SurfaceTexture;

public final class PreviewFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final SurfaceHost host;

    public PreviewFrameListener(SurfaceHost host) {
        this.host = host;
    }

    /**
     * Only asks host.glView to render; no frame data is read here.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture t) {
        host.glView.requestRender();
    }
}
