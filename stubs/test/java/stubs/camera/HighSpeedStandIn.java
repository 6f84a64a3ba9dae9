package stubs.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.HighSpeedVideoConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.media.RecorderStandIn;

/**
 * High-speed (slow-motion) part of the camera device stand-in for Robolectric (not the real camera
 * HAL): gives a DeviceStandIn camera the constrained high-speed capability with fixed fps ranges at
 * one size, and, as the shadow of the camera device, creates constrained high-speed sessions, which
 * Robolectric's device cannot. Each session keeps the surfaces it was made with and the request
 * list of its repeating burst, whose frames {@link #nextFrame} writes into the recorders among its
 * targets. The slow-motion viewfinder is a SurfaceView, whose surface Robolectric
 * never creates: {@link #createSurface} does what the window system does once it is shown. Use with
 * {@code @Config(shadows = {HighSpeedStandIn.Device.class, ...})}.
 */
public final class HighSpeedStandIn {
    /** The high-speed session created last. */
    public static volatile Session session;

    private HighSpeedStandIn() {
    }

    /** After DeviceStandIn.addCameras: camera {@code id} records {@code size} at each of {@code fps}. */
    public static void addHighSpeed(Context context, String id, Size size, int... fps) throws CameraAccessException {
        CameraCharacteristics chars = context.getSystemService(CameraManager.class).getCameraCharacteristics(id);
        ShadowCameraCharacteristics shadow = Shadow.extract(chars);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0, 1, 2, 3,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO});
        HighSpeedVideoConfiguration[] configs = new HighSpeedVideoConfiguration[fps.length];
        for (int i = 0; i < fps.length; i++) {
            configs[i] = new HighSpeedVideoConfiguration(size.getWidth(), size.getHeight(), fps[i], fps[i], fps[i] / 30);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, DeviceStandIn.streamMap(configs));
        session = null;
    }

    /**
     * Delivers one frame of the last session's repeating burst: each request's frame, 1 / its fps
     * after the one before, reaches the recorders among its targets.
     */
    public static void nextFrame() {
        Session current = session;
        if (current == null || current.repeatingBurst == null) {
            return;
        }
        for (CaptureRequest request : current.repeatingBurst) {
            Range<Integer> fps = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
            long sensorNs = ++current.frames * 1000000000L / (fps != null ? fps.getUpper() : 30);
            for (Surface target : request.getTargets()) {
                RecorderStandIn.cameraFrame(target, sensorNs);
            }
        }
    }

    /** The camera device's shadow: adds constrained high-speed sessions to Robolectric's device. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class Device extends ShadowCameraDeviceImpl {
        @RealObject
        private CameraDevice device;

        @Implementation
        protected void createConstrainedHighSpeedCaptureSession(List<Surface> outputs,
                CameraCaptureSession.StateCallback callback, Handler handler) {
            Session created = new Session(device, outputs);
            session = created;
            new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper())
                    .post(() -> callback.onConfigured(created));
        }
    }

    /** A constrained high-speed session: keeps its outputs and its repeating burst. */
    public static final class Session extends CameraConstrainedHighSpeedCaptureSession {
        public final CameraDevice device;
        public final List<Surface> outputs;
        public volatile List<CaptureRequest> repeatingBurst;
        public volatile boolean closed;
        long frames;

        Session(CameraDevice device, List<Surface> outputs) {
            this.device = device;
            this.outputs = new ArrayList<>(outputs);
        }

        @Override
        public List<CaptureRequest> createHighSpeedRequestList(CaptureRequest request) {
            return Collections.singletonList(request);
        }

        @Override
        public CameraDevice getDevice() {
            return device;
        }

        @Override
        public void prepare(Surface surface) {
        }

        @Override
        public void prepare(int maxCount, Surface surface) {
        }

        @Override
        public void tearDown(Surface surface) {
        }

        @Override
        public void finalizeOutputConfigurations(List<OutputConfiguration> outputConfigs) {
        }

        /** High-speed sessions take only bursts, as on a device. */
        @Override
        public int capture(CaptureRequest request, CaptureCallback listener, Handler handler) {
            throw new UnsupportedOperationException("Constrained high speed session doesn't support this method");
        }

        @Override
        public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            return 1;
        }

        @Override
        public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler) {
            throw new UnsupportedOperationException("Constrained high speed session doesn't support this method");
        }

        @Override
        public int setRepeatingBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            repeatingBurst = new ArrayList<>(requests);
            return 1;
        }

        @Override
        public void stopRepeating() {
            repeatingBurst = null;
        }

        @Override
        public void abortCaptures() {
        }

        @Override
        public boolean isReprocessable() {
            return false;
        }

        @Override
        public Surface getInputSurface() {
            return null;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** What the window system does for a shown SurfaceView: creates its surface and tells the holder's callbacks. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        Holder holder = new Holder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    static final class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
