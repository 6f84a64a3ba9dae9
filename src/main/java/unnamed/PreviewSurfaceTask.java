/*
 * Moves the camera preview onto a new Surface on whichever thread runs the task, with kind
 * choosing the variant. Kind 0 tears down and swaps only when a surface is given, then always
 * calls buildPreviewSession(true). Any other kind just stores the surface when there is no camera
 * device. Otherwise it tears down, swaps and rebuilds, falling back to buildPreviewSession(false)
 * if the first build throws, and it logs and swallows any Throwable. Teardown follows the same
 * order in both variants: stop ZSL buffering, stop repeating, close the session, clear it, store
 * the surface.
 */
package unnamed;

import android.view.Surface;

import com.lanlaren.gcam.camera.CameraController;

public final class PreviewSurfaceTask implements Runnable {
    public final CameraController controller;
    public final Surface surface;
    public final int kind;

    public PreviewSurfaceTask(CameraController controller, Surface surface, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.surface = surface;
    }

    @Override
    public final void run() {
        CameraController cameraController = this.controller;
        Surface surface = this.surface;
        switch (this.kind) {
            case 0:
                if (surface != null) {
                    ZslRing zslCollector = cameraController.zslCollector;
                    if (zslCollector != null) {
                        try {
                            // The buffering stop is handed to the collector's raw thread as
                            // BufferingTask kind 0. Any exception from handing it over is ignored,
                            // so the session teardown still goes ahead.
                            zslCollector.runOnRawThread("stopBuffering", new BufferingTask(zslCollector, 0));
                        } catch (Exception e) {
                        }
                    }
                    // The repeating request is stopped before the session closes. captureSession
                    // is set to null even when close throws, so the rebuild starts with no
                    // session.
                    if (cameraController.captureSession != null) {
                        cameraController.stopRepeatingSession("setPanoActive+surface");
                        try {
                            cameraController.captureSession.close();
                        } catch (Exception e) {
                            Logger2.log(1, "setPanoActive: close skipped (" + e.getMessage() + ")");
                        }
                        cameraController.captureSession = null;
                    }
                    cameraController.previewSurface = surface;
                }
                // This also runs when surface is null, in which case the session is rebuilt
                // against the previewSurface already stored.
                cameraController.buildPreviewSession(true);
                return;
            default:
                try {
                    // With no camera device there is no session work to do, so only previewSurface
                    // changes.
                    if (cameraController.cameraDevice == null) {
                        Logger2.log(1, "replacePreviewSurfaceAndRebuild: cameraDevice null, just storing surface for next openCamera");
                        cameraController.previewSurface = surface;
                    } else {
                        Logger2.log(2, "replacePreviewSurfaceAndRebuild: closing stale session + rebuilding with new Surface");
                        ZslRing zslCollector = cameraController.zslCollector;
                        if (zslCollector != null) {
                            try {
                                zslCollector.runOnRawThread("stopBuffering", new BufferingTask(zslCollector, 0));
                            } catch (Exception e) {
                            }
                        }
                        if (cameraController.captureSession != null) {
                            cameraController.stopRepeatingSession("replacePreviewSurface");
                            try {
                                cameraController.captureSession.close();
                            } catch (Exception e) {
                                Logger2.log(1, "replacePreviewSurface: close skipped (" + e.getMessage() + ")");
                            }
                            cameraController.captureSession = null;
                        }
                        cameraController.previewSurface = surface;
                        try {
                            cameraController.buildPreviewSession(true);
                        } catch (Exception eFb) {
                            Logger2.log(4, "replacePreviewSurfaceAndRebuild: buildPreviewSession(true) failed, fallback false", eFb);
                            // If this fallback also throws, the outer catch logs the failure and
                            // returns.
                            cameraController.buildPreviewSession(false);
                        }
                    }
                    return;
                } catch (Throwable t) {
                    Logger2.log(4, "replacePreviewSurfaceAndRebuild failed", t);
                    return;
                }
        }
    }
}
