package unnamed;

import android.opengl.GLSurfaceView;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.io.File;

/**
 * Photo sphere (SPHERE) session on the viewfinder: its GL view and renderer, the orientation
 * sensor and a worker thread for stitching.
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
    /** The capture folder the stitching engine reads and writes (cache/pano_session). */
    public final File directory;
    /** Set while the panorama is being stitched. */
    public boolean rendering;
    /** The first frame the engine was not ready for has been logged. */
    public boolean drawFailureLogged;
    /** The message overlay added over the viewfinder for this session. */
    private final PhotoSphereMessageOverlay overlay;

    public SphereSession(CameraActivity activity, FrameLayout frame, float fov, int captureWidth) {
        this.activity = activity;
        this.frame = frame;
        this.fov = fov;
        this.captureWidth = captureWidth;
        this.renderer = new SphereRenderer(activity);
        this.surfaceView = new GLSurfaceView(activity);
        this.directory = new File(activity.getCacheDir(), "pano_session");
        directory.mkdirs();
        // The photo sphere view draws on the GL view and feeds LightCycle; its capture takes the
        // tiles, and the orientation tracker follows the sensors.
        OrientationTracker tracker = new OrientationTracker();
        this.overlay = (PhotoSphereMessageOverlay) LayoutInflater.from(activity)
                .inflate(R.layout.photo_sphere_overlay, frame, false);
        ActivityRenderer view = new ActivityRenderer(activity, new HintController(), overlay, new PhotoStreamConfigModule(20));
        view.orientationTracker = tracker;
        this.controller = new PhotoSphereController(activity, view, tracker, new Settings(), fov, directory.getPath());
        view.photoSphere = controller;
        controller.tileCapture = new CameraCallbacks(activity);
        renderer.session = view;
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new PanoramaRenderer(this));
        frame.addView(surfaceView, 1);
        frame.addView(overlay);
        sensor.start(activity, tracker);
        worker.start();
    }

    /** Runs on the worker thread once capture has stopped: stitches the capture folder into panorama.jpg. */
    public final void finish(MultiRoleHolder onStitched) {
        recording = false;
        controller.stop();
        rendering = true;
        new PanoramaStitchTask(this, new File(directory, "panorama.jpg"), onStitched).run();
    }

    public final void release() {
        renderer.stop();
        sensor.stop();
        worker.quitSafely();
        surfaceView.onPause();
        frame.removeView(surfaceView);
        frame.removeView(overlay);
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
