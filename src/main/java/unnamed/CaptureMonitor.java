package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Panorama (PANO) capture session on the viewfinder. state: 0 idle, 1 starting, 2 recorder
 * starting, 3 capturing.
 * Only the members the camera screen uses are here so far; the panorama area fills in the rest.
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
    public ActivityConsumer lockListener;
    public CameraCallbacks stateListener;
    public Callbacks recorder;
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
        if (surfaceView != null) {
            surfaceView.onPause();
            frame.removeView(surfaceView);
        }
    }
}
