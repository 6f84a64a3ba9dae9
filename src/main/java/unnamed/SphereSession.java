package unnamed;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Photo sphere (SPHERE) session on the viewfinder: its GL view and renderer, the orientation
 * sensor and a worker thread for stitching. Only the members the camera screen uses are here so
 * far; the panorama area fills in the rest.
 */
public final class SphereSession {
    public final CameraActivity activity;
    public final FrameLayout frame;
    public final float fov;
    public final int captureWidth;
    public final SphereRenderer renderer;
    public final GLSurfaceView surfaceView;
    public final OrientationSensor sensor = new OrientationSensor();
    public final Worker worker = new Worker();
    public boolean finishing;
    public boolean recording;
    /** The capture that preview frames feed once the stitching engine has begun. */
    public PhotoSphereController controller;
    /** Set on the GL thread once the stitching engine has begun for the frame size. */
    public volatile boolean engineStarted;
    /** The engine's start is queued on the GL thread, so it is queued only once. */
    public boolean initPending;

    public SphereSession(CameraActivity activity, FrameLayout frame, float fov, int captureWidth) {
        this.activity = activity;
        this.frame = frame;
        this.fov = fov;
        this.captureWidth = captureWidth;
        this.renderer = new SphereRenderer(activity);
        this.surfaceView = new GLSurfaceView(activity);
        worker.start();
    }

    /** Runs on the worker thread once capture has stopped; the stitching is the panorama area's. */
    public final void finish(Callbacks onStitched) {
        recording = false;
    }

    public final void release() {
        renderer.stop();
        worker.quitSafely();
        surfaceView.onPause();
        frame.removeView(surfaceView);
    }

    /** The session's worker thread. */
    public static final class Worker extends HandlerThread {
        private Handler handler;

        public Worker() {
            super("SphereWorker");
        }

        public final void post(Runnable task) {
            if (handler == null) {
                handler = new Handler(getLooper());
            }
            handler.post(task);
        }
    }
}
