package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;

import com.lanlaren.gcam.ui.CountdownOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.IsoExpoSelector;

/** Issue 6: taking a photo from the camera screen, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class,
        DeviceStandIn.Readers.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest {
    private CameraActivity activity;
    /** While set, the device delivers a preview frame on every settling round, as a camera streams. */
    private boolean streaming;
    private ShadowContentResolver resolver;

    private void launch() {
        activity = DeviceStandIn.open(null);
        resolver = shadowOf(activity.getContentResolver());
        settleUntil(() -> false, 10);
    }

    /** Runs the main looper and every handler thread until done holds or the rounds run out. */
    private boolean settleUntil(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            if (streaming) {
                DeviceStandIn.nextFrame();
            }
            ShadowLooper.idleMainLooper();
            DeviceStandIn.idleOtherLoopers();
        }
        return done.getAsBoolean();
    }

    /** The values of the first MediaStore row inserted with this MIME type, or null. */
    private ContentValues row(String mime) {
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (mime.equals(insert.getContentValues().getAsString("mime_type"))) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    /** The bytes of the index-th published JPEG (a row whose is_pending went to 0). */
    private byte[] publishedJpeg(int index) throws Exception {
        int[] found = {0};
        byte[][] jpeg = {null};
        assertTrue(settleUntil(() -> {
            found[0] = 0;
            for (ShadowContentResolver.UpdateStatement update : resolver.getUpdateStatements()) {
                try (InputStream in = activity.getContentResolver().openInputStream(update.getUri())) {
                    byte[] bytes = in.readAllBytes();
                    if (Integer.valueOf(0).equals(update.getContentValues().getAsInteger("is_pending"))
                            && bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8
                            && found[0]++ == index) {
                        jpeg[0] = bytes;
                        return true;
                    }
                } catch (Exception e) {
                    // not written yet
                }
            }
            return false;
        }, 1500));
        ContentValues row = row("image/jpeg");
        String name = row.getAsString("_display_name");
        assertTrue(name, name.matches("AGC_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("DCIM/AGC", row.getAsString("relative_path"));
        assertEquals(Integer.valueOf(1), row.getAsInteger("is_pending"));
        return jpeg[0];
    }

    private static ExifInterface exif(byte[] jpeg) throws Exception {
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_MAKE));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        return exif;
    }

    /** Lets the preview run a few frames, so the ZSL ring and the metering have something. */
    private void previewFrames(int count) {
        for (int i = 0; i < count; i++) {
            DeviceStandIn.nextFrame();
            settleUntil(() -> false, 2);
        }
    }

    @Test
    public void shutterWithHdrOffSavesJpegWithExifAndDngWhenRawIsOn() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).putBoolean("pref_save_raw_key", true).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        exif(publishedJpeg(0));
        assertTrue(settleUntil(() -> row("image/x-adobe-dng") != null, 500));
        assertTrue(row("image/x-adobe-dng").getAsString("_display_name").endsWith(".dng"));
        assertNotNull(activity.galleryThumbnail.getDrawable());
    }

    @Test
    public void hdrPlusBurstIsMergedAndSaved() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 1).putInt("pref_burst_count_zsl_key", 3).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        String description = exif(publishedJpeg(0)).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        assertTrue(description, description != null && description.contains("x3"));
    }

    @Test
    public void hdrEnhancedBracketIsMergedAndSaved() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 2).putInt("pref_burst_count_hdre_key", 3).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        String description = exif(publishedJpeg(0)).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        assertTrue(description, description != null && description.contains("AGC HDRE") && description.contains("x3"));
    }

    @Test
    public void nightAndPortraitModesCaptureWithTheirFlags() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_burst_count_hdre_key", 3).commit();
        launch();
        streaming = true;
        activity.applyMode(CameraMode.NIGHT);
        settleUntil(() -> false, 5);
        assertTrue(IsoExpoSelector.fastMode);
        previewFrames(4);
        activity.onShutterPressed();
        exif(publishedJpeg(0));
        assertTrue(settleUntil(() -> !activity.captureInProgress, 200));

        activity.applyMode(CameraMode.PORTRAIT);
        settleUntil(() -> false, 5);
        assertTrue(IsoExpoSelector.lowLight && !IsoExpoSelector.fastMode);
        previewFrames(4);
        activity.onShutterPressed();
        exif(publishedJpeg(1));
    }

    @Test
    public void timerCountsDownThenCapturesAndShutterCancelsIt() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).putInt("timer_seconds", 3).commit();
        launch();
        CountdownOverlayView overlay = activity.countdownOverlay;
        activity.onShutterPressed();
        assertTrue(overlay.running);
        assertEquals(3, overlay.countdownValue);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, overlay.countdownValue);
        activity.onShutterPressed();
        assertFalse(overlay.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settleUntil(() -> false, 20);
        assertNull(row("image/jpeg"));

        activity.onShutterPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(overlay.running);
        assertEquals(View.GONE, overlay.getVisibility());
        exif(publishedJpeg(0));
    }

    @Test
    public void errorDialogReportWritesAndUploadsTheReport() throws Exception {
        ApiServer server = ApiServer.start();
        launch();
        int before = server.crashReports.size();
        activity.showCrashDialog("Capture failed", "camera closed");
        activity.errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settleUntil(() -> server.crashReports.size() > before, 500));
        String report = server.crashReports.get(before);
        assertTrue(report.contains("\"fatal\":false") && report.contains("\"reason\":\"Capture failed\""));
        File[] left = new File(activity.getExternalFilesDir(null), "crash").listFiles();
        assertTrue(left == null || left.length == 0);
    }
}
