package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import com.google.android.libraries.vision.opengl.Texture;

import java.util.concurrent.Semaphore;

/**
 * An external (OES) texture of the given size with a SurfaceTexture on it, for a decoder to
 * render into. frameAvailable gets one permit for each frame that arrives, so a reader waits on
 * it before updateTexImage.
 */
public final class SurfaceTextureHolder implements SurfaceTexture.OnFrameAvailableListener {
    public final Texture texture;
    public final SurfaceTexture surfaceTexture;
    public final Semaphore frameAvailable = new Semaphore(0);

    public SurfaceTextureHolder(int width, int height) {
        this.texture = new Texture(width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.surfaceTexture = new SurfaceTexture(texture.getName());
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable.release();
    }
}
