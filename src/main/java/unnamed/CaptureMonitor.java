package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.SizeF;
import android.widget.FrameLayout;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Panorama (PANO) capture session on the viewfinder. state: 0 idle, 1 starting, 2 recorder
 * starting, 3 capturing.
 * Its GL view draws the camera texture with the capture layers; the layers that are drawn on top
 * of the preview are plain PreviewRenderers, which draw nothing until given a state.
 */
public final class CaptureMonitor {
    public final CameraActivity context;
    public final FrameLayout frame;
    public final CameraCharacteristics characteristics;
    public final ActivityCallback callback;
    public final AtomicInteger state = new AtomicInteger(0);
    public final FrameServer frameServer = new FrameServer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PreviewRenderer3 renderer;
    public GLSurfaceView surfaceView;
    public CameraCallbackConsumer lockListener;
    public CameraCallbacks stateListener;
    /** The dataset folder of the current capture. */
    public MultiRoleHolder captureSettings;
    public final PanoramaState panoramaState;
    public final CaptureController controller;
    public final CaptureTracker tracker;
    /** Runs the blocking stop of a capture off the main thread. */
    public final Executor callbackExecutor = Executors.newSingleThreadExecutor();
    public final AtomicInteger frameCount = new AtomicInteger(0);

    public CaptureMonitor(CameraActivity context, FrameLayout frame, CameraCharacteristics characteristics, ActivityCallback callback) {
        this.context = context;
        this.frame = frame;
        this.characteristics = characteristics;
        this.callback = callback;
        this.panoramaState = new PanoramaState(context);
        this.controller = new CaptureController();
        this.controller.sensorSource = this.panoramaState;
        this.tracker = new CaptureTracker(this.panoramaState, this.controller);
        this.panoramaState.start();
        // The horizontal field of view, 2·atan(sensorWidth / (2·focal)), 65° without the data; the
        // pair holds the sensor orientation (count) and that field of view (weight).
        float[] focal = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        SizeF sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        ContentInfoWrapper info = new ContentInfoWrapper(0, this);
        info.fieldOfView = focal != null && focal.length > 0 && sensor != null
                ? (int) Math.toDegrees(2.0 * Math.atan(sensor.getWidth() / (2.0 * focal[0]))) : 65;
        info.pair = new IntFloatPair(orientation != null ? orientation : 0, info.fieldOfView);
        RenderSettings settings = new RenderSettings();
        this.renderer = new PreviewRenderer3(new CompositeListener(Arrays.asList(controller, tracker)), new TypedHolder(0, this),
                info, tracker, callback, settings, new PreviewRenderer(settings), new PreviewRenderer(settings),
                new PreviewRenderer(settings), new PreviewRenderer(settings), new PreviewRenderer(settings),
                new PreviewRenderer(settings), new PreviewRenderer(settings), null);
        this.surfaceView = new GLSurfaceView(context);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        frame.addView(surfaceView, 1);
    }

    /** A tracker limit was broken; the capture stops on the main thread with that status. */
    public final void abort(int status) {
        Logger2.log(3, "ImaxPanoramaSession: capture aborted " + CameraUtils2.describeStatus(status));
        handler.post(() -> stopCapture(status, false));
    }

    /**
     * A running capture (state 3) stops recording on callbackExecutor and reports with status
     * (CameraUtils2.describeStatus); a capture still starting just goes back to idle.
     */
    public final void stopCapture(int status, boolean save) {
        if (state.compareAndSet(3, 0)) {
            tracker.running.set(false);
            callbackExecutor.execute(new SwitchRunnable(this, captureSettings, status, 5));
            return;
        }
        state.set(0);
        if (lockListener != null) {
            lockListener.accept(Boolean.FALSE);
        }
    }

    public final void release() {
        handler.removeCallbacksAndMessages(null);
        panoramaState.stop();
        ((ExecutorService) callbackExecutor).shutdown();
        if (surfaceView != null) {
            surfaceView.onPause();
            frame.removeView(surfaceView);
        }
    }
}
