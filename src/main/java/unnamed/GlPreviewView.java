/*
 * GLSurfaceView holding the preview input Surface, SurfaceTexture and PreviewRenderer2; it
 * forwards histogram, saliency, LUT and timelapse settings to the renderer and keeps the preview
 * size so it can be applied to the texture whenever one exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;

public final class GlPreviewView extends GLSurfaceView {
    public Surface inputSurface;
    public InputSurfaceReadyListener inputSurfaceListener;
    public int previewHeight;
    public int previewWidth;
    public PreviewRenderer2 renderer;
    public SurfaceTexture surfaceTexture;

    /**
     * Logs the size and whether a texture exists, publishes it to Breadcrumbs.previewSize (1920,
     * 1080 gives "1920x1080") and applies it to the texture only if one is set; the stored size is
     * applied again in setOnInputSurfaceReadyListener.
     */
    public final void setPreviewBufferSize(int width, int height) {
        Logger2.log(1, CameraUtils2.appendTwoStrings(new StringBuilder().append("GLPreviewView: setPreviewBufferSize ").append(width).append("x").append(height).append(" (texture="), this.surfaceTexture != null ? "live" : "null", ")"));
        this.previewWidth = width;
        this.previewHeight = height;
        Breadcrumbs.previewSize = width + "x" + height;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    /**
     * Each renderer setter writes straight to a PreviewRenderer2 field; with no renderer the value
     * is dropped, not kept for later.
     */
    public void setHistogramListener(HistogramListener histogramListener) {
        PreviewRenderer2 previewRenderer2 = this.renderer;
        if (previewRenderer2 != null) {
            previewRenderer2.histogramListener = histogramListener;
        }
    }

    public void setHistogramPaused(boolean histogramPaused) {
        PreviewRenderer2 previewRenderer2 = this.renderer;
        if (previewRenderer2 != null) {
            previewRenderer2.stopped = histogramPaused;
        }
    }

    public void setLutSuppressed(boolean lutSuppressed) {
        PreviewRenderer2 previewRenderer2 = this.renderer;
        if (previewRenderer2 != null) {
            previewRenderer2.lutBypass = lutSuppressed;
        }
    }

    /**
     * The listener is stored even when it cannot be notified yet; notification happens only when
     * input surface, texture and listener are all non-null.
     */
    public void setOnInputSurfaceReadyListener(InputSurfaceReadyListener listener) {
        this.inputSurfaceListener = listener;
        if (this.inputSurface == null || this.surfaceTexture == null || listener == null) {
            return;
        }
        // Both dimensions must be positive, so an unset 0x0 size leaves the texture's buffer size
        // alone.
        int width = this.previewWidth;
        if (width > 0) {
            int height = this.previewHeight;
            if (height > 0) {
                this.surfaceTexture.setDefaultBufferSize(width, height);
            }
        }
        Surface surface = this.inputSurface;
        // The cast requires a CameraCallbacks listener; the surface update is then posted to that
        // activity's UI thread.
        CameraActivity activity = ((CameraCallbacks) listener).activity;
        activity.runOnUiThread(new SurfaceUpdateTask(activity, surface, false));
    }

    public void setSaliencyListener(SaliencyListener saliencyListener) {
        PreviewRenderer2 previewRenderer2 = this.renderer;
        if (previewRenderer2 != null) {
            previewRenderer2.saliencyListener = saliencyListener;
        }
    }

    public void setTimelapsePaused(boolean timelapsePaused) {
        PreviewRenderer2 previewRenderer2 = this.renderer;
        if (previewRenderer2 != null) {
            previewRenderer2.encoderSkip = timelapsePaused;
            // Pausing only sets encoderSkip; resuming also zeroes nextEncodeTime.
            if (timelapsePaused) {
                return;
            }
            previewRenderer2.nextEncodeTime = 0L;
        }
    }

    public GlPreviewView(Context context) {
        super(context);
    }
}
