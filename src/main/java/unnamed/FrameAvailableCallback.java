package unnamed;

import android.graphics.SurfaceTexture;

public final class FrameAvailableCallback implements SurfaceTexture.OnFrameAvailableListener {
    public final PreviewRenderer3 owner;

    public FrameAvailableCallback(PreviewRenderer3 owner) {
        this.owner = owner;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // A true return from getAndSet means the previous frame was still unconsumed. The branch
        // only reads ZERO.
        if (this.owner.frameAvailable.getAndSet(true)) {
            int i = PreviewRenderer3.ZERO;
        }
    }
}
