/*
 * Pairs a native visual tracker with a video recorder for panorama capture. While recording and
 * not stopping, each setTransform call reads the latest rotation and stamp from the sensor source,
 * passes the rotation to the native tracker, updates the frame statistics and then hands the
 * transform to the recorder. render and submitFrame send textures and the output holder to the
 * same recorder. stopRecording ends the recorder thread, stops native capture and compares the two
 * encoded frame counts to decide whether the recording is complete. Methods that read or change
 * the recording flags synchronize on this instance.
 */
package unnamed;

import android.os.Handler;

import com.google.android.apps.camera.imax.cyclops.processing.NativeCaptureImpl;
import com.google.android.apps.cyclops.capture.TrackerStats;
import com.google.android.libraries.vision.opengl.Texture;

/** Feeds sensor rotation to the native capture tracker and forwards frames to the recorder pipeline. */
public final class CaptureController implements FrameRenderer, AutoCloseable {
    public static final TagLogger LOG = new TagLogger(1, "CaptureModule");

    // 3x3 rotation matrix, filled from the sensor source each frame.
    public final float[] rotation = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    /**
     * Passed with the rotation on every tracked frame; this class never writes to it.
     */
    public final float[] translation = {0, 0, 0};
    public final TrackerStats trackerStats = new TrackerStats();

    public final NativeCaptureImpl nativeCapture;
    public PanoramaState sensorSource;
    public final CameraRecorder captureState;   // video/frame recorder pipeline
    public boolean recording;
    public boolean stopping;
    public IntFloatPair sensorState;
    public Texture texture;
    public final PyramidBuilder pyramid = new PyramidBuilder();
    public final FrameState motionStats;
    public TypedHolder surface;

    public double lastValue = Float.MAX_VALUE;  // last sensor stamp fed to the tracker; near-equal stamps are skipped
    public int skippedFrames;

    /**
     * The recorder starts with no config, texture, frame source, encoder or listener and a bit
     * rate of -1; the stats frame count is reset under the stats lock.
     */
    public CaptureController() {
        CameraRecorder recorder = new CameraRecorder();
        recorder.config = null;
        recorder.texture = null;
        recorder.frameSource = null;
        recorder.encoder = null;
        recorder.listener = null;
        recorder.bitRate = -1;
        FrameState stats = new FrameState();
        synchronized (stats) {
            stats.frameCount = 0;
        }
        ImuProcessor imuProcessor = (ImuProcessor) ServiceRegistry.get(ImuProcessor.class);
        this.nativeCapture = new NativeCaptureImpl(8192, 60f);
        this.captureState = recorder;
        this.motionStats = stats;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void submitFrame(TypedHolder surface) {
        this.surface = surface;
        // The same holder becomes the recorder's listener. stopRecording later queues events
        // through both, so this has to run before a stop.
        this.captureState.listener = surface;
    }

    @Override
    public synchronized void release() {
        // The recorder is released only while recording and not during a stop.
        if (recording && !stopping) {
            captureState.release();
        }
    }

    @Override
    public void close() {
        nativeCapture.release();
    }

    /** Drives capture-state rendering; {@code transform} is a 4x4 positioning transform. */
    @Override
    public synchronized void setTransform(float[] transform, long timestamp) {
        if (recording && !stopping) {
            sensorSource.readRotation(rotation);
            PanoramaState source = sensorSource;
            double g;
            synchronized (source) {
                g = source.stamp;
            }
            // The stamp is compared with the last stamp actually tracked, not the last one seen.
            // With lastValue 10.0, a stamp of 10.3 is skipped and counted, while 10.6 is tracked
            // and becomes the new lastValue.
            if (Math.abs(g - lastValue) < 0.5) { skippedFrames++; return; }
            lastValue = g;
            // Tracking runs before getTrackerStats so the stats describe this frame.
            nativeCapture.trackTexture(translation, rotation);
            nativeCapture.getTrackerStats(trackerStats);
            FrameState stats = motionStats;
            TrackerStats ts = trackerStats;
            synchronized (stats) {
                stats.frameCount++;
                float avgMotionPx = ts.featureMotionInPixels;
                Math.min(ts.numActiveTracks, 50);
                Math.min(stats.frameCount, 5);
            }
            captureState.setTransform(transform, timestamp);
        }
    }

    @Override
    public void render(Texture texture, IntFloatPair sensor) {
        this.texture = texture;
        this.sensorState = sensor;
        captureState.render(texture, sensor);
        synchronized (motionStats) { }
    }

    public boolean stopRecording(String reason) {
        synchronized (this) {
            if (!recording) {
                return true;
            }
            recording = false;
            stopping = false;
            CameraRecorder captureState = this.captureState;
            VideoRecorder frameSource = captureState.frameSource;
            if (frameSource != null) {
                frameSource.stopped = false;
                Handler handler = frameSource.handler;
                // Messages 2 and then 3 go to the recorder's handler, and the caller then blocks
                // until that handler's looper thread ends.
                handler.sendMessage(handler.obtainMessage(2));
                Handler handler2 = frameSource.handler;
                handler2.sendMessage(handler2.obtainMessage(3));
                boolean interrupted = false;
                while (true) {
                    try {
                        frameSource.looper.getThread().join();
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                        e.getMessage();
                        "CYC_".concat("VideoRecorder");
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            TypedHolder typedHolder = captureState.listener;
            // Needs the recorder listener that submitFrame set, because its target's surface view
            // receives the queued task.
            PostedTask postedTask = new PostedTask(4, captureState);
            ((CaptureMonitor) typedHolder.target).surfaceView.queueEvent(postedTask);
            VideoRecorder frameSource2 = captureState.frameSource;
            int videoEncodedFrameCount = 0;
            int framesDroppedByDrainer = 0;
            if (frameSource2 != null) {
                // The counts are read before frameSource is cleared; with no frame source, both
                // stay 0.
                videoEncodedFrameCount = frameSource2.pendingFrames.get();
                framesDroppedByDrainer = captureState.frameSource.drainer.droppedCount;
            }
            this.captureState.frameSource = null;
            int nativeEncodedFrameCount = nativeCapture.stopCapture(reason);
            TypedHolder typedHolder2 = this.surface;
            PostedTask postedTask2 = new PostedTask(5, this);
            ((CaptureMonitor) typedHolder2.target).surfaceView.queueEvent(postedTask2);
            // Success needs equal encoded counts and no frames dropped by the drainer. 120 against
            // 120 with 0 dropped returns true, and 119 against 120 returns false.
            if (videoEncodedFrameCount == nativeEncodedFrameCount && framesDroppedByDrainer <= 0) {
                if (skippedFrames > 0) {
                    LOG.toString();
                }
                return true;
            }
            LOG.toString();
            return false;
        }
    }
}
