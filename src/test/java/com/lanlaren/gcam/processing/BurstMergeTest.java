/*
 * Builds three small RAW16 frames in memory, pairs each with the same capture metadata and runs a
 * MergeTask on them synchronously on the test thread. The first test drains the camera's callback
 * looper before checking the results. It then checks the callbacks a Recorder collected, the merge
 * lines in Logger2's log, the EXIF description of the JPEG, that every frame was closed, and that
 * the completion runnable ran. The second test sets the aspect and resolution prefs first and
 * checks only the size of the delivered JPEG.
 */
package com.lanlaren.gcam.processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.Image;
import android.media.ExifInterface;
import android.os.Looper;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.DeviceStandIn;
import unnamed.BurstFrame;
import unnamed.CameraPrefs;
import unnamed.HdrCallback;
import unnamed.Logger2;
import unnamed.MergeTask;

/** A burst merged and developed to a JPEG through the app's own merge and delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BurstMergeTest {
    // Frames stay tiny so the merge is fast. The second test's expected side comes from these: a
    // 1:1 crop of 64×48 keeps 48×48, and doubling gives 96×96.
    private static final int W = 64;
    private static final int H = 48;
    private CameraController camera;

    @Before
    public void openCamera() {
        // The camera controller is read only after settle, so both tests start from a settled
        // preview session.
        CameraActivity activity = DeviceStandIn.open(null);
        // Settled, the preview session holds the ZSL ring whose sensor constants unpack the frames.
        DeviceStandIn.settle(activity);
        camera = activity.camera;
    }

    /** A RAW16 frame whose pixel (x, y) holds value.at(x, y). */
    private static Image raw16(Pixel value, boolean[] closed) {
        // Two bytes per pixel in little-endian order: 64 × 48 × 2 = 6144 bytes, filled row by row
        // with no padding.
        ByteBuffer data = ByteBuffer.allocateDirect(W * H * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Values are cast to short, so anything above 32767 would wrap. The ramp used here
                // peaks at 100 + 63 × 12 = 856.
                data.putShort((short) value.at(x, y));
            }
        }
        // Filling moved the position to the end, so it is rewound and readers start at pixel (0,
        // 0).
        data.rewind();
        // The row stride of W × 2 matches the packed buffer exactly. A larger stride would make
        // readers skip bytes that were never written.
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return W * 2; }
            @Override public int getPixelStride() { return 2; }
            @Override public ByteBuffer getBuffer() { return data; }
        };
        return new Image() {
            @Override public int getFormat() { return ImageFormat.RAW_SENSOR; }
            @Override public int getWidth() { return W; }
            @Override public int getHeight() { return H; }
            @Override public long getTimestamp() { return 0L; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return new Image.Plane[]{plane}; }
            // Sets a flag in the caller's array, so the test can see whether MergeTask closed this
            // frame.
            @Override public void close() { closed[0] = true; }
        };
    }

    private interface Pixel {
        int at(int x, int y);
    }

    // Every frame gets the same metadata: ISO 400, an exposure of 10,000,000 ns (10 ms) and unity
    // RGGB gains.
    private static CaptureResult result() {
        TotalCaptureResultBuilder b = TotalCaptureResultBuilder.newBuilder();
        b.set(CaptureResult.SENSOR_SENSITIVITY, 400);
        b.set(CaptureResult.SENSOR_EXPOSURE_TIME, 10000000L);
        b.set(CaptureResult.COLOR_CORRECTION_GAINS, new RggbChannelVector(1.0f, 1.0f, 1.0f, 1.0f));
        return b.build();
    }

    // Records what MergeTask reports. Both onBurstFailed and onError write failure, so a null
    // failure means neither was called.
    private static final class Recorder implements HdrCallback {
        byte[] jpeg;
        String failure;
        final List<Integer> progress = new ArrayList<>();
        @Override public void onBurstFailed(String message) { failure = message; }
        @Override public void onBurstFrame(int index, int total) { progress.add(index); assertEquals(3, total); }
        @Override public void onBurstMerged(byte[] jpegBytes) { jpeg = jpegBytes; }
        @Override public void onError(int code, String message) { failure = message; }
        /**
         * A no-op, so no DNG is written during the test.
         */
        @Override public void saveRawDng(Image image, CaptureResult result) { }
    }

    @Test
    public void burstMergesToJpegWithExifAndClosesFrames() throws Exception {
        Recorder callback = new Recorder();
        camera.bracketCallback = callback;
        // One single-element flag array per frame; closed[i] is handed to raw16 for frame i.
        boolean[][] closed = new boolean[3][1];
        List<BurstFrame> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each frame is a horizontal ramp from 100 to 856. The last argument is true only for
            // frame 0.
            frames.add(new BurstFrame(raw16((x, y) -> 100 + x * 12, closed[i]), result(), 1.0, i, i == 0));
        }
        boolean[] done = {false};
        // run() is called directly rather than on an executor, and the done flag shows whether the
        // completion runnable was invoked.
        new MergeTask(camera, frames, "HDR+", "IMG", false, 90, () -> done[0] = true).run();
        // Runs whatever was posted to the camera's callback handler, so callbacks delivered
        // through it arrive before the assertions below.
        shadowOf(camera.callbackHandler.getLooper()).idle();

        assertEquals(null, callback.failure);
        assertEquals(List.of(0, 1, 2), callback.progress);
        assertNotNull(callback.jpeg);
        Bitmap decoded = BitmapFactory.decodeByteArray(callback.jpeg, 0, callback.jpeg.length);
        assertNotNull(decoded);
        // The GPU merge took the reference and both other frames at the sensor size.
        assertTrue(Logger2.tail(), Logger2.tail().contains("PyramidMerging: merge done in "));
        // The log line must name two alternate frames and a reference of 64×48, so the merge used
        // all three frames at full size.
        assertTrue(Logger2.tail(), Logger2.tail().contains("(2 alters, ref " + W + "\u00d7" + H));
        String description = new ExifInterface(new ByteArrayInputStream(callback.jpeg))
                .getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        assertTrue(description, description.contains("IMG x3"));
        // Every frame must be closed once the merge is over, including the reference frame.
        assertArrayEquals(new boolean[]{true, true, true}, new boolean[]{closed[0][0], closed[1][0], closed[2][0]});
        assertTrue(done[0]);
    }

    /** processAndDeliver crops the merge to the chosen aspect, then doubles a small back-camera photo for 50MP. */
    @Test
    public void mergedPhotoIsCroppedToTheAspectAndUpscaledFor50Mp() {
        // commit() writes synchronously, so the prefs are in place before MergeTask reads them.
        CameraPrefs.prefs.edit().putString("aspect_ratio", "1:1").putInt("pref_capture_resolution", 1).commit();
        Recorder callback = new Recorder();
        camera.bracketCallback = callback;
        List<BurstFrame> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Flat frames of value 300; their close flags are not checked, so fresh arrays are
            // passed and discarded.
            frames.add(new BurstFrame(raw16((x, y) -> 300, new boolean[1]), result(), 1.0, i, i == 0));
        }
        new MergeTask(camera, frames, "HDR+", "IMG", false, 90, () -> { }).run();

        Bitmap decoded = BitmapFactory.decodeByteArray(callback.jpeg, 0, callback.jpeg.length);
        // The 1:1 crop keeps the 48-pixel side; doubling gives 2 × 48 = 96 for both width and
        // height.
        assertEquals(2 * H, decoded.getWidth());
        assertEquals(2 * H, decoded.getHeight());
    }
}
