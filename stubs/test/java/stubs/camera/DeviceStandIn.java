package stubs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.HighSpeedVideoConfiguration;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Camera device stand-in for Robolectric (not the real camera HAL): adds a back ("0") and a front
 * ("1") camera with characteristics to Robolectric's CameraManager, and, as the shadow of the
 * capture session, answers every capture and repeating request with a capture result that reports
 * what the request asked for (AF/AE/AWB modes and regions, zoom, exposure compensation, AF locked
 * from a start trigger to a cancel, a continuous-AF scan to a face coming into the scene), its
 * frame number, and the faces placed in the scene. Robolectric's own session shadow returns an id
 * and calls nothing back. A request's frames reach its readers ({@link Readers}) and the
 * SurfaceTextures it targets ({@link Textures}). OpenGL does nothing under Robolectric, so {@link GlHost} runs a
 * GLSurfaceView's renderer on the main looper instead of a GL thread: the renderer creates its
 * surfaces and its frames are drawn on request or continuously, though GL draws no pixels;
 * {@link GlBuffers} maps GL buffers to zeroed memory. Use with
 * {@code @Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class})}.
 */
public final class DeviceStandIn {
    public static final Rect ACTIVE_ARRAY = new Rect(0, 0, 4000, 3000);
    /** Faces in front of the camera, in active-array coordinates; reported when detection is on. */
    public static final List<Face> sceneFaces = new ArrayList<>();
    /** Every request the session received, in order. */
    public static final List<CaptureRequest> requests = new ArrayList<>();
    public static volatile CaptureRequest repeating;
    public static org.robolectric.android.controller.ActivityController<com.lanlaren.gcam.app.CameraActivity> screen;
    static CameraCaptureSession.CaptureCallback repeatingCallback;
    static Handler repeatingHandler;
    static CameraCaptureSession repeatingSession;
    static long frameNumber;
    static boolean afLocked;
    static boolean facesSeen;

    private DeviceStandIn() {
    }

    public static void addCameras(Context context) {
        ShadowCameraManager manager = Shadow.extract(context.getSystemService(CameraManager.class));
        manager.addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, 90));
        manager.addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, 270));
        requests.clear();
        Readers.bySurface.clear();
        sceneFaces.clear();
        repeating = null;
        afLocked = false;
        facesSeen = false;
    }

    /** Adds one more back lens, the same camera with another focal length (2.2 mm: an ultra wide). */
    public static void addBackLens(Context context, String id, float focalLength) {
        CameraCharacteristics chars = characteristics(CameraCharacteristics.LENS_FACING_BACK, 90);
        ((ShadowCameraCharacteristics) Shadow.extract(chars)).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{focalLength});
        ((ShadowCameraManager) Shadow.extract(context.getSystemService(CameraManager.class))).addCamera(id, chars);
    }

    /**
     * Adds the cameras, grants the camera and microphone permissions and opens the camera screen (intent may be null);
     * its controller stays in {@link #screen}, to pause and resume it.
     */
    public static com.lanlaren.gcam.app.CameraActivity open(android.content.Intent intent) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        addCameras(app);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        screen = org.robolectric.Robolectric.buildActivity(com.lanlaren.gcam.app.CameraActivity.class, intent).setup();
        return screen.get();
    }

    /** Runs the main looper and the activity's camera thread until the camera callbacks have been handled. */
    public static void settle(com.lanlaren.gcam.app.CameraActivity activity) {
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (activity.camera.cameraHandler != null) {
                org.robolectric.Shadows.shadowOf(activity.camera.cameraHandler.getLooper()).idle();
            }
        }
    }

    /** Runs the queue of every other live handler thread, then gives background threads 20 ms. */
    public static void idleOtherLoopers() {
        for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            if (looper != android.os.Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    org.robolectric.Shadows.shadowOf(looper).idle();
                } catch (IllegalStateException e) {
                    // A thread that quit its looper meanwhile has nothing left to run and ends.
                    join(looper.getThread());
                    if (looper.getThread().isAlive()) {
                        throw e;
                    }
                }
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void join(Thread thread) {
        try {
            thread.join(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(chars);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0, 1, 2, 3});
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, ACTIVE_ARRAY);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        // What DngCreator reads: sensor timestamps on the elapsed-realtime clock, an RGGB mosaic of 10-bit values.
        shadow.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        shadow.set(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT, CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT_RGGB);
        shadow.set(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL, 1023);
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(50, 6400));
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 1000000000L));
        shadow.set(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY, 800);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.7f});
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[]{1.8f});
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1, 2, 3});
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, new int[]{0});
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1, 2, 3, 5, 6});
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, new int[]{0});
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, facing == CameraCharacteristics.LENS_FACING_BACK ? 8f : 4f));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, facing == CameraCharacteristics.LENS_FACING_BACK ? 8f : 4f);
        shadow.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{0, 1});
        shadow.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streamMap());
        return chars;
    }

    /** Preview (private), JPEG, YUV and RAW outputs at 4:3 and 16:9 sizes, and any high-speed video configurations. */
    static StreamConfigurationMap streamMap(HighSpeedVideoConfiguration... highSpeed) {
        Size[] sizes = {new Size(4000, 3000), new Size(1920, 1440), new Size(1920, 1080), new Size(1440, 1080),
                new Size(1280, 720), new Size(640, 480)};
        // Internal formats: 0x22 private (SurfaceTexture), 0x21 blob (JPEG), YUV_420_888, RAW_SENSOR.
        int[] formats = {0x22, 0x21, ImageFormat.YUV_420_888, ImageFormat.RAW_SENSOR};
        List<StreamConfiguration> configs = new ArrayList<>();
        List<StreamConfigurationDuration> durations = new ArrayList<>();
        List<StreamConfigurationDuration> stalls = new ArrayList<>();
        for (int format : formats) {
            for (Size size : sizes) {
                if (format == ImageFormat.RAW_SENSOR && size.getWidth() != 4000) {
                    continue;
                }
                configs.add(new StreamConfiguration(format, size.getWidth(), size.getHeight(), false));
                durations.add(new StreamConfigurationDuration(format, size.getWidth(), size.getHeight(), 33333333L));
                stalls.add(new StreamConfigurationDuration(format, size.getWidth(), size.getHeight(), 0L));
            }
        }
        return new StreamConfigurationMap(configs.toArray(new StreamConfiguration[0]),
                durations.toArray(new StreamConfigurationDuration[0]), stalls.toArray(new StreamConfigurationDuration[0]),
                null, null, null, null, null, null, null, null, null, null, null, null,
                highSpeed, null, true);
    }

    /** Delivers one more frame of the current repeating request. */
    public static void nextFrame() {
        if (repeating != null) {
            answer(repeatingSession, repeating, repeatingCallback, repeatingHandler);
        }
    }

    static void answer(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
            Handler handler) {
        requests.add(request);
        long frame = ++frameNumber;
        TotalCaptureResult result = result(request, frame);
        if (callback == null) {
            Readers.expose(request, frame * 33333333L);
            return;
        }
        // As on a device, the frames reach the readers after the capture result.
        Runnable deliver = () -> {
            callback.onCaptureStarted(session, request, frame * 33333333L, frame);
            callback.onCaptureCompleted(session, request, result);
            Readers.expose(request, frame * 33333333L);
        };
        if (handler != null) {
            handler.post(deliver);
        } else {
            deliver.run();
        }
    }

    static TotalCaptureResult result(CaptureRequest request, long frame) {
        TotalCaptureResultBuilder b = TotalCaptureResultBuilder.newBuilder();
        Integer afMode = request.get(CaptureRequest.CONTROL_AF_MODE);
        Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
        int afState;
        // A start trigger locks focus until a cancel trigger, as on a device.
        if (trigger != null && trigger != CaptureRequest.CONTROL_AF_TRIGGER_IDLE) {
            afLocked = trigger == CaptureRequest.CONTROL_AF_TRIGGER_START;
        }
        // Continuous AF scans to a face in the frame it comes into the scene, and meters on it.
        Integer faceMode = request.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE);
        boolean faces = faceMode != null && faceMode != 0 && !sceneFaces.isEmpty();
        boolean faceScan = faces && !facesSeen;
        facesSeen = faces;
        if (afLocked) {
            afState = CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
        } else if (afMode != null && (afMode == 3 || afMode == 4)) {
            afState = faceScan ? CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN : CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
        } else {
            afState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
        }
        b.set(CaptureResult.CONTROL_AF_MODE, afMode != null ? afMode : 0);
        b.set(CaptureResult.CONTROL_AF_STATE, afState);
        Integer aeMode = request.get(CaptureRequest.CONTROL_AE_MODE);
        b.set(CaptureResult.CONTROL_AE_MODE, aeMode != null ? aeMode : 1);
        Boolean aeLock = request.get(CaptureRequest.CONTROL_AE_LOCK);
        b.set(CaptureResult.CONTROL_AE_STATE, Boolean.TRUE.equals(aeLock)
                ? CaptureResult.CONTROL_AE_STATE_LOCKED : CaptureResult.CONTROL_AE_STATE_CONVERGED);
        Integer awbMode = request.get(CaptureRequest.CONTROL_AWB_MODE);
        b.set(CaptureResult.CONTROL_AWB_MODE, awbMode != null ? awbMode : 1);
        b.set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED);
        Integer ev = request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        b.set(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION, ev != null ? ev : 0);
        Float zoom = request.get(CaptureRequest.CONTROL_ZOOM_RATIO);
        b.set(CaptureResult.CONTROL_ZOOM_RATIO, zoom != null ? zoom : 1f);
        Rect crop = request.get(CaptureRequest.SCALER_CROP_REGION);
        b.set(CaptureResult.SCALER_CROP_REGION, crop != null ? crop : ACTIVE_ARRAY);
        if (request.get(CaptureRequest.CONTROL_AF_REGIONS) != null) {
            b.set(CaptureResult.CONTROL_AF_REGIONS, request.get(CaptureRequest.CONTROL_AF_REGIONS));
        } else if (faces) {
            b.set(CaptureResult.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(sceneFaces.get(0).getBounds(), 0)});
        }
        if (request.get(CaptureRequest.CONTROL_AE_REGIONS) != null) {
            b.set(CaptureResult.CONTROL_AE_REGIONS, request.get(CaptureRequest.CONTROL_AE_REGIONS));
        }
        Integer iso = request.get(CaptureRequest.SENSOR_SENSITIVITY);
        Long exposure = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
        b.set(CaptureResult.SENSOR_SENSITIVITY, iso != null ? iso : 100);
        b.set(CaptureResult.SENSOR_EXPOSURE_TIME, exposure != null ? exposure : 10000000L);
        b.set(CaptureResult.SENSOR_TIMESTAMP, frame * 33333333L);
        b.set(CaptureResult.LENS_FOCUS_DISTANCE, 1f);
        // The auto white balance the sensor settled on: daylight gains and the identity transform.
        b.set(CaptureResult.COLOR_CORRECTION_GAINS, new RggbChannelVector(2.0f, 1.0f, 1.0f, 1.8f));
        b.set(CaptureResult.COLOR_CORRECTION_TRANSFORM, new ColorSpaceTransform(new int[]{1, 1, 0, 1, 0, 1, 0, 1, 1, 1, 0, 1,
                0, 1, 0, 1, 1, 1}));
        b.set(CaptureResult.STATISTICS_FACE_DETECT_MODE, faceMode != null ? faceMode : 0);
        if (faceMode != null && faceMode != 0) {
            b.set(CaptureResult.STATISTICS_FACES, sceneFaces.toArray(new Face[0]));
        }
        // The result carries its frame number, as a device's does (the builder sets none).
        TotalCaptureResult total = b.build();
        org.robolectric.util.ReflectionHelpers.setField(CaptureResult.class, total, "mFrameNumber", frame);
        return total;
    }

    /** The capture session's shadow: answers requests instead of only returning an id. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @org.robolectric.annotation.RealObject
        private CameraCaptureSession session;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) {
            repeating = request;
            repeatingCallback = callback;
            repeatingHandler = handler;
            repeatingSession = session;
            answer(session, request, callback, handler);
            return 1;
        }

        @Implementation
        @Override
        protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor,
                CameraCaptureSession.CaptureCallback callback) {
            return setRepeatingRequest(request, callback, null);
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            answer(session, request, callback, handler);
            return 1;
        }

        @Implementation
        @Override
        protected int captureSingleRequest(CaptureRequest request, Executor executor,
                CameraCaptureSession.CaptureCallback callback) {
            return capture(request, callback, null);
        }

        @Implementation
        protected int captureBurst(List<CaptureRequest> burst, CameraCaptureSession.CaptureCallback callback,
                Handler handler) {
            for (CaptureRequest request : burst) {
                answer(session, request, callback, handler);
            }
            return 1;
        }

        @Implementation
        protected void stopRepeating() {
            repeating = null;
        }

        @Implementation
        protected void abortCaptures() {
        }
    }

    /**
     * The ImageReaders' shadow: each request whose targets include a reader's surface leaves one
     * frame in that reader, in its format and size, stamped with the request's sensor timestamp,
     * and calls its listener. Robolectric's own reader images have no planes. The scene is a grey
     * ramp from left to right: JPEG (encoded by the platform), YUV_420_888, RAW_SENSOR (16-bit,
     * 10-bit values) and RAW10 (packed).
     */
    @Implements(ImageReader.class)
    public static class Readers extends ShadowImageReader {
        static final Map<Surface, ImageReader> bySurface = new HashMap<>();
        @org.robolectric.annotation.RealObject
        private ImageReader reader;
        private final ArrayDeque<Image> frames = new ArrayDeque<>();
        private ImageReader.OnImageAvailableListener listener;
        private Handler handler;

        static void expose(CaptureRequest request, long timestamp) {
            for (Surface target : request.getTargets()) {
                ImageReader reader = bySurface.get(target);
                if (reader == null) {
                    Textures.frameAvailable(target, timestamp);
                } else {
                    Readers shadow = Shadow.extract(reader);
                    shadow.frames.add(frame(reader.getWidth(), reader.getHeight(), reader.getImageFormat(), timestamp));
                    if (shadow.listener != null) {
                        ImageReader.OnImageAvailableListener l = shadow.listener;
                        Runnable call = () -> l.onImageAvailable(reader);
                        if (shadow.handler != null) {
                            shadow.handler.post(call);
                        } else {
                            call.run();
                        }
                    }
                }
            }
        }

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            bySurface.put(surface, reader);
            return surface;
        }

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Implementation
        protected Image acquireNextImage() {
            return frames.poll();
        }

        @Implementation
        protected Image acquireLatestImage() {
            Image latest = frames.pollLast();
            while (!frames.isEmpty()) {
                frames.poll().close();
            }
            return latest;
        }

        static Image frame(int width, int height, int format, long timestamp) {
            ByteBuffer[] data;
            int[][] strides;
            if (format == ImageFormat.JPEG) {
                Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int[] row = new int[width];
                for (int x = 0; x < width; x++) {
                    int v = 40 + 180 * x / width;
                    row[x] = Color.rgb(v, v, v);
                }
                for (int y = 0; y < height; y++) {
                    scene.setPixels(row, 0, width, 0, y, width, 1);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
                data = new ByteBuffer[]{ByteBuffer.wrap(out.toByteArray())};
                strides = new int[][]{{0, 0}};
            } else if (format == ImageFormat.YUV_420_888) {
                ByteBuffer y = ByteBuffer.allocateDirect(width * height);
                for (int i = 0; i < width * height; i++) {
                    y.put((byte) (40 + 180 * (i % width) / width));
                }
                y.rewind();
                ByteBuffer u = ByteBuffer.allocateDirect(width * height / 4);
                ByteBuffer v = ByteBuffer.allocateDirect(width * height / 4);
                for (int i = 0; i < width * height / 4; i++) {
                    u.put((byte) 128);
                    v.put((byte) 128);
                }
                u.rewind();
                v.rewind();
                data = new ByteBuffer[]{y, u, v};
                strides = new int[][]{{width, 1}, {width / 2, 1}, {width / 2, 1}};
            } else if (format == ImageFormat.RAW10) {
                ByteBuffer raw = ByteBuffer.allocateDirect(width * height * 5 / 4);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x += 4) {
                        int v = 64 + 800 * x / width;
                        for (int k = 0; k < 4; k++) {
                            raw.put((byte) (v >> 2));
                        }
                        raw.put((byte) ((v & 3) * 0x55));
                    }
                }
                raw.rewind();
                data = new ByteBuffer[]{raw};
                strides = new int[][]{{width * 5 / 4, 0}};
            } else {
                ByteBuffer raw = ByteBuffer.allocateDirect(width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < width * height; i++) {
                    raw.putShort((short) (64 + 800 * (i % width) / width));
                }
                raw.rewind();
                data = new ByteBuffer[]{raw};
                strides = new int[][]{{width * 2, 2}};
            }
            Image.Plane[] planes = new Image.Plane[data.length];
            for (int i = 0; i < data.length; i++) {
                ByteBuffer buffer = data[i];
                int[] stride = strides[i];
                planes[i] = new Image.Plane() {
                    @Override public int getRowStride() { return stride[0]; }
                    @Override public int getPixelStride() { return stride[1]; }
                    @Override public ByteBuffer getBuffer() { return buffer; }
                };
            }
            return new Image() {
                @Override public int getFormat() { return format; }
                @Override public int getWidth() { return width; }
                @Override public int getHeight() { return height; }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Image.Plane[] getPlanes() { return planes; }
                @Override public void close() { }
            };
        }
    }

    /**
     * The SurfaceTextures' shadow: a frame sent to a surface made from a SurfaceTexture (a camera
     * target, a decoder's output) signals that texture's frame listener, as its buffer queue does
     * on a device, and the texture then reports the frame's timestamp. Robolectric's textures are
     * never signalled. A surface names the texture it was made from.
     */
    @Implements(SurfaceTexture.class)
    public static class Textures {
        static final Map<String, WeakReference<SurfaceTexture>> byName = new ConcurrentHashMap<>();
        private volatile long timestamp;

        @Implementation
        protected void nativeInit(boolean detached, int texName, boolean singleBuffered, WeakReference<SurfaceTexture> self) {
            byName.put(self.get().toString(), self);
        }

        @Implementation
        protected long nativeGetTimestamp() {
            return timestamp;
        }

        public static void frameAvailable(Surface surface, long timestamp) {
            String name = ReflectionHelpers.getField(surface, "mName");
            WeakReference<SurfaceTexture> texture = name == null ? null : byName.get(name);
            if (texture != null && texture.get() != null) {
                ((Textures) Shadow.extract(texture.get())).timestamp = timestamp;
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, texture));
            }
        }
    }

    /**
     * The characteristics' shadow: Robolectric's key listing fails on characteristics (its metadata
     * shadow cannot be cast), and this stand-in has no HAL key tables, so no key is listed.
     */
    @Implements(CameraCharacteristics.class)
    public static class Characteristics extends ShadowCameraCharacteristics {
        @Implementation
        protected List<CameraCharacteristics.Key<?>> getKeys() {
            return new ArrayList<>();
        }

        @Implementation
        protected List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() {
            return new ArrayList<>();
        }
    }

    /**
     * GLSurfaceView without a GL thread: the renderer's calls run on the main looper, which stands
     * for the GL thread. While the surface exists (created, attached, not paused), requestRender
     * draws one frame, and the continuous mode draws one frame every 16 ms.
     */
    @Implements(GLSurfaceView.class)
    public static class GlHost extends ShadowGLSurfaceView {
        @org.robolectric.annotation.RealObject
        private GLSurfaceView view;
        private GLSurfaceView.Renderer renderer;
        private boolean contextLost;
        private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        private volatile boolean surface;
        private final java.util.concurrent.atomic.AtomicBoolean drawPending = new java.util.concurrent.atomic.AtomicBoolean();

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                requestRender();
            }
        }

        @Implementation
        protected void requestRender() {
            if (surface && drawPending.compareAndSet(false, true)) {
                new Handler(Looper.getMainLooper()).postDelayed(this::draw,
                        renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY ? 16 : 0);
            }
        }

        private void draw() {
            drawPending.set(false);
            if (surface && view.isAttachedToWindow()) {
                renderer.onDrawFrame(null);
                if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                    requestRender();
                }
            }
        }

        @Implementation
        protected void queueEvent(Runnable event) {
            new Handler(Looper.getMainLooper()).post(event);
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            createSurface();
        }

        /** Pausing loses the GL context, as on a device; resuming creates it again while the view is attached. */
        @Implementation
        @Override
        protected void onPause() {
            contextLost = true;
            surface = false;
        }

        @Implementation
        @Override
        protected void onResume() {
            if (contextLost && view.isAttachedToWindow()) {
                createSurface();
            }
            contextLost = false;
        }

        private void createSurface() {
            if (renderer != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
                    surface = true;
                    if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                        requestRender();
                    }
                });
            }
        }
    }

    /** GL buffers map to zeroed memory, as if no shader wrote them: OpenGL draws nothing here. */
    @Implements(android.opengl.GLES30.class)
    public static class GlBuffers {
        @Implementation
        protected static java.nio.Buffer glMapBufferRange(int target, int offset, int length, int access) {
            return ByteBuffer.allocateDirect(length);
        }
    }
}
