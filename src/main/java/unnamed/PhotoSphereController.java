/*
 * Drives a photo-sphere capture session on top of the native LightCycle stitcher. resetCapture
 * picks a capture mode, resets the native engine under LightCycle.lock and clears targets and
 * orientation. buildTileGeometry then fills the shared render context with a quad taken from the
 * engine's frame geometry, and it throws unless a reset has marked the engine ready. Each
 * captureTile records the device yaw and a timestamp and hands a capture request to the camera
 * callback thread. stop writes those records to session.meta and tears down the writer and worker
 * thread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Semaphore;

public final class PhotoSphereController {

    static {
        PanoRenderer.prefixPanoTag("LightCycleCtrlr");
    }

    /**
     * The activity also supplies the preference store read by getFieldOfView.
     */
    public final CameraActivity activity;
    public final ActivityRenderer state;
    public final OrientationTracker orientation;
    public final Settings settings;
    /**
     * Fallback field of view in degrees, used when no calibrated or override value is positive.
     */
    public final float defaultFov;
    public final String outputDir;

    /**
     * Volatile because it is read across threads. stop returns early while it is false, so a
     * session that never started is left untouched.
     */
    public volatile boolean capturing = false;
    public volatile boolean tileReady = false;
    /**
     * Must be assigned before captureTile runs, which throws while it is null.
     */
    public volatile CameraCallbacks tileCapture;

    public int photoIndex = 0;
    public boolean tilePending = false;

    public FileWriter sessionWriter;
    public Handler workerHandler;

    public final Vector frames = new Vector(100);
    public HandlerThread workerThread;
    public final ArrayList frameRecords = new ArrayList();
    public DispatchTask2 session = null;

    public final ArrayList targetQueue = new ArrayList();
    public final TileListener listener = new TileListener();
    /**
     * Yaw and timestamp records, one per captureTile call, written out by stop.
     */
    public final ArrayList tiles = new ArrayList();

    public PhotoSphereController(
            CameraActivity activity,
            ActivityRenderer state,
            OrientationTracker orientation,
            Settings settings,
            float defaultFov,
            String outputDir) {
        // Created here but not kept.
        new Handler(Looper.getMainLooper());
        new Semaphore(0);
        this.activity = activity;
        this.state = state;
        this.orientation = orientation;
        this.settings = settings;
        this.defaultFov = defaultFov;
        this.outputDir = outputDir;
        // Seeds the shared state with a result that is ready but not valid, so readers find a
        // defined value before any frame exists.
        FrameResult ready = new FrameResult();
        ready.ready = true;
        ready.valid = false;
        state.frameResult = ready;
    }

    /**
     * A positive calibrated preference wins, then a positive global override, then defaultFov. A
     * default above 160 is replaced by 55, so a default of 170 yields 55 and a default of 65
     * yields 65.
     */
    public final float getFieldOfView() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        float calibrated = prefs.getFloat("photoSphereCalibratedFieldOfView", 0.0f);
        float fov;
        if (calibrated > 0.0f) {
            fov = calibrated;
        } else {
            fov = FieldOfViewOverride.instance.value;
            if (fov <= 0.0f) {
                if (this.defaultFov > 160.0f) {
                    fov = 55.0f;
                } else {
                    fov = this.defaultFov;
                }
            }
            if (fov <= 0.0f) {
                if (this.defaultFov > 75.0f) {
                    fov = 55.0f;
                } else {
                    fov = this.defaultFov;
                }
            }
        }
        return fov;
    }

    /**
     * Results 1 to 4 map to native modes 2 to 5, and any other result falls back to the
     * photo-sphere reset. Targets, the orientation tracker and the photo counter are cleared
     * afterwards in every case.
     */
    public final void resetCapture() {
        int captureMode = CameraUtils2.minusOne(1);
        switch (captureMode) {
            case 1:
                this.resetCaptureForMode(2);
                break;
            case 2:
                this.resetCaptureForMode(3);
                break;
            case 3:
                this.resetCaptureForMode(4);
                break;
            case 4:
                this.resetCaptureForMode(5);
                break;
            default:
                this.resetCaptureMode1();
                break;
        }

        PanoramaController panorama = this.state.panoController;
        if (panorama != null) {
            // Java-side targets and native targets are cleared together so the two lists stay in
            // step.
            panorama.targetOrientations.clear();
            LightCycle.resetTargets();
        }
        this.state.orientationTracker.reset();
        this.tilePending = false;
        this.photoIndex = 0;
    }

    /**
     * Runs the native reset and sets isReady under LightCycle.lock, which buildTileGeometry
     * requires. A mode outside 2 to 5 does nothing and leaves isReady as it was.
     */
    private void resetCaptureForMode(int captureMode) {
        float fov = this.getFieldOfView();
        String outputDir = this.outputDir;
        synchronized (LightCycle.lock) {
            if (captureMode == 2) {
                LightCycleNative.ResetForHorizontalCapture(outputDir, fov);
                LightCycle.isReady = true;
            } else if (captureMode == 3) {
                LightCycleNative.ResetForVerticalCapture(outputDir, fov);
                LightCycle.isReady = true;
            } else if (captureMode == 4) {
                LightCycleNative.ResetForWideCapture(outputDir, fov);
                LightCycle.isReady = true;
            } else if (captureMode == 5) {
                LightCycleNative.ResetForFisheyeCapture(outputDir, fov);
                LightCycle.isReady = true;
            }
        }
    }

    private void resetCaptureMode1() {
        float fov = this.getFieldOfView();
        LightCycle.resetForPhotoSphereCapture(this.outputDir, fov);
    }

    /**
     * Builds one textured quad from a 2x2 vertex grid, where vertex index = row * 2 + col. Each
     * buffer is sized in bytes: 48 holds 12 floats (4 vertices x 3 coordinates), 32 holds 8
     * texture floats and 16 holds 8 line indices.
     */
    public final void buildTileGeometry() {
        float[] vertices;
        synchronized (LightCycle.lock) {
            if (!LightCycle.isReady) {
                throw new IllegalStateException("State is not ready.");
            }
            // Fetched under the lock so that a concurrent reset cannot change the engine mid-read.
            vertices = LightCycleNative.GetFrameGeometry(2, 2);
        }

        LineMeshRenderer rc = this.state.renderContext;
        rc.indexCount = 6;
        rc.vertexBuffer = ByteBuffer.allocateDirect(48)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rc.textureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        int indexCount = rc.indexCount;
        rc.indexBuffer = ByteBuffer.allocateDirect(indexCount * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        rc.lineIndexBuffer = ByteBuffer.allocateDirect(16)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        for (int v = 0; v < 12; v++) {
            rc.vertexBuffer.put(v, vertices[v]);
        }

        // Texture coordinates follow the same row-major order: (0,0), (1,0), (0,1), (1,1).
        int t = 0;
        for (int row = 0; row < 2; row++) {
            float y = (float) row;
            for (int col = 0; col < 2; col++) {
                rc.textureBuffer.put(t, (float) col);
                rc.textureBuffer.put(t + 1, y);
                t += 2;
            }
        }

        // Two triangles, 0-3-2 and 0-1-3, cover the quad.
        rc.indexBuffer.put(0, (short) 0);
        rc.indexBuffer.put(1, (short) 3);
        rc.indexBuffer.put(2, (short) 2);
        rc.indexBuffer.put(3, (short) 0);
        rc.indexBuffer.put(4, (short) 1);
        rc.indexBuffer.put(5, (short) 3);

        // The four loops emit 0,1 then 1,3 then 3,2 then 2,0, so taken as pairs the indices trace
        // the quad's outline as four edges.
        int off = 0;
        for (int i = 0; i < 2; i++) {
            rc.lineIndexBuffer.put(off++, (short) i);
        }
        for (int i = 0; i < 2; i++) {
            rc.lineIndexBuffer.put(off++, (short) ((i * 2) + 1));
        }
        for (int i = 1; i >= 0; i--) {
            rc.lineIndexBuffer.put(off++, (short) (i + 2));
        }
        for (int i = 1; i >= 0; i--) {
            rc.lineIndexBuffer.put(off++, (short) ((i * 2) + 0));
        }
        rc.lineIndexCount = 8;
        rc.drawEnabled = true;
    }

    public final void captureTile() {
        Logger2.log(2, "PhotoSphere: target hit, capturing tile — queue=" + targetQueue.size()
                + " currentPhoto=" + photoIndex
                + " captured=" + LightCycle.getNumCapturedTargets()
                + "/" + LightCycle.getNumTotalTargets());

        CameraCallbacks hook = this.tileCapture;
        if (hook == null) {
            throw new IllegalStateException("tileCapture hook not wired (D3 wiring bug)");
        }

        long timestampMs = System.currentTimeMillis();

        // The azimuth comes from gravity and the magnetic field. The matrix is remapped with the X
        // and Z axes before getOrientation, whose first element is the azimuth in radians.
        float[] rotationMatrix = new float[16];
        Vector3 gravity = this.orientation.gravity;
        SensorManager.getRotationMatrix(rotationMatrix, null,
                new float[] { gravity.x, gravity.y, gravity.z },
                this.orientation.geomagnetic);

        float[] remapped = new float[16];
        SensorManager.remapCoordinateSystem(rotationMatrix, 1, 3, remapped);
        float[] orientationAngles = new float[3];
        SensorManager.getOrientation(remapped, orientationAngles);

        // Converts radians to degrees, and the int cast truncates toward zero: an azimuth of 1.0
        // rad gives 57.29 and is stored as 57.
        double scaledYaw = orientationAngles[0] * 180.0f;
        int yawDeg = (int) (scaledYaw / 3.141592653589793D);
        // Recorded before the request is sent, so a request that later fails still leaves an
        // entry.
        this.tiles.add(new TimestampedIndex(yawDeg, timestampMs));

        TaggedHolder inner = new TaggedHolder(15, this);
        CameraController camera = hook.activity.camera;
        TaggedHolder outer = new TaggedHolder(7, inner);
        Handler handler = camera.callbackHandler;
        // With no camera callback thread, the failure path runs at once on the calling thread
        // instead of being posted.
        if (handler == null) {
            outer.onTileCaptureFailed("camera thread down");
        } else {
            handler.post(new ImaxPanoramaTask(4, camera, outer));
        }
    }

    /**
     * Synchronized, and it clears capturing first, so repeated or concurrent calls finish the
     * session only once.
     */
    public final synchronized void stop() {
        if (!this.capturing) {
            return;
        }

        this.capturing = false;
        this.state.complete = true;

        // The metadata is written to outputDir before the writer and thread are torn down.
        String listPath = new File(this.outputDir, "session.meta").getAbsolutePath();
        MetaFileWriter.write(listPath, this.tiles);

        if (this.sessionWriter != null) {
            try {
                this.sessionWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.sessionWriter = null;
        }

        if (this.workerThread != null) {
            // quitSafely lets messages already due run before the looper stops. The fields are
            // nulled so that later code cannot post to a dead thread.
            this.workerThread.quitSafely();
            this.workerThread = null;
            this.workerHandler = null;
        }
    }
}
