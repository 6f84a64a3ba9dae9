package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Panorama (PANO) capture session on the viewfinder. state: 0 idle, 1 starting, 2 recording.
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

    public CaptureMonitor(CameraActivity context, FrameLayout frame, CameraCharacteristics characteristics, ActivityCallback callback) {
        this.context = context;
        this.frame = frame;
        this.characteristics = characteristics;
        this.callback = callback;
    }

    public final void stopCapture(int reason, boolean save) {
        state.set(0);
        if (lockListener != null) {
            lockListener.accept(Boolean.FALSE);
        }
    }

    public final void release() {
        handler.removeCallbacksAndMessages(null);
        if (surfaceView != null) {
            surfaceView.onPause();
            frame.removeView(surfaceView);
        }
    }
}
