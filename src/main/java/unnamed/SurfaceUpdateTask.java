package unnamed;

import android.util.Size;
import android.view.Surface;
import android.widget.FrameLayout;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

/** Hands a new preview surface to the activity and, where needed, to the camera controller. */
public final class SurfaceUpdateTask implements Runnable {
    public final Surface surface;
    public final CameraActivity activity;
    public final boolean isRebuild;

    /**
     * @param isRebuild true when the surface replaces one that already existed
     */
    public SurfaceUpdateTask(CameraActivity activity, Surface surface, boolean isRebuild) {
        this.activity = activity;
        this.surface = surface;
        this.isRebuild = isRebuild;
    }

    @Override
    public final void run() {
        CameraActivity activity = this.activity;
        Surface surface = this.surface;
        boolean rebuild = this.isRebuild;
        // The surface and the ready flag are stored before the usability check, so they are kept
        // even when the method returns early.
        activity.previewSurface = surface;
        activity.surfaceReady = true;
        if (!AppConfig2.isActivityUsable(activity)) {
            return;
        }
        // A rebuilt surface while the camera is open replaces the surface in the running session.
        if (rebuild && activity.captureSettled) {
            Logger2.c(3, "GLPreviewView: input surface REBUILT (camera open) — replacing in active session");
            activity.camera.replacePreviewSurfaceAndRebuild(surface);
            return;
        }
        Logger2.c(1,
                "GLPreviewView: input surface ready (cold-open path, isRebuild=" + rebuild
                        + ", cameraOpen=" + activity.captureSettled + ")");
        activity.updateHistogram();
        if (activity.cameraOpening && !activity.captureSettled) {
            // The camera is still opening: hand it the fresh surface before it finishes.
            FrameLayout viewfinder = activity.findViewById(R.id.viewfinder_frame);
            // A zero width or height means layout has not finished, and the surface is not handed
            // to the controller.
            if (viewfinder != null && viewfinder.getWidth() > 0 && viewfinder.getHeight() > 0) {
                CameraController cc = activity.camera;
                Size bestSz = cc.getPreviewSize(null);
                Logger2.c(3, "SurfaceView re-layout race during cameraOpening: updating previewSurface to fresh S2 before onOpened");
                cc.previewSurface = surface;
                cc.previewSize = bestSz;
                // The session is rebuilt only when a device exists. Otherwise the new surface and
                // size are only stored.
                if (cc.cameraDevice != null) {
                    cc.runOnCameraThread(new CameraTaskRunner(cc, 2));
                }
            }
        }
        // Try to open camera now that preview surface is ready.
        activity.tryOpenCamera();
    }

}
