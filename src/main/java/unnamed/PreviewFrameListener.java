package unnamed;

import android.graphics.SurfaceTexture;

public final class PreviewFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final PreviewRenderer2 host;

    public PreviewFrameListener(PreviewRenderer2 host) {
        this.host = host;
    }

    /**
     * Only asks host.previewHost to render; no frame data is read here.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture t) {
        host.previewHost.requestRender();
    }
}
