package unnamed;

import android.graphics.SurfaceTexture;

import com.google.android.libraries.vision.opengl.Texture;

/**
 * Releases the SurfaceTexture and tears down the renderer's camera texture and preview session.
 */
public final class SurfaceHandle implements ResourceHandle2 {
   public final PreviewRenderer3 renderer;
   public final SurfaceTexture surfaceTexture;

   public SurfaceHandle(PreviewRenderer3 renderer, SurfaceTexture surfaceTexture) {
      this.renderer = renderer;
      this.surfaceTexture = surfaceTexture;
   }

   @Override
   public final void close() {
      // The surface texture is released before the renderer drops its reference to it.
      this.surfaceTexture.release();
      PreviewRenderer3 renderer = this.renderer;
      renderer.surfaceTexture = null;
      Texture texture = renderer.cameraTexture;
      // The camera texture is checked before delete, so close expects the renderer to still hold
      // one.
      DngUtils.requireNonNullReference(texture);
      texture.delete();
      PreviewRenderState previewSession = renderer.session;
      if (previewSession != null) {
         // The program is released and cleared before the session itself is dropped.
         if (previewSession.resource != null) {
            previewSession.resource.release();
            previewSession.resource = null;
         }

         renderer.session = null;
      }
   }
}
