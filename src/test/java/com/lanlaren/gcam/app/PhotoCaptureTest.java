package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.camera.DeviceStandIn;
import stubs.camera.DngStandIn;
import stubs.gl.GlStandIn;
import stubs.server.ApiServer;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.IsoExpoSelector;

/** Taking a photo from the camera screen, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class,
        DeviceStandIn.Readers.class, DngStandIn.class, GlStandIn.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest {
    // Set by launch, which every test calls.
    private CameraActivity activity;
    /** While set, the device delivers a preview frame on every settling round, as a camera streams. */
    private boolean streaming;
    // Records every MediaStore insert and update the app makes.
    private ShadowContentResolver resolver;

    private void launch() {
        activity = DeviceStandIn.open(null);
        resolver = shadowOf(activity.getContentResolver());
        // 10 fixed rounds let the camera open before the test goes on.
        settleUntil(() -> false, 10);
    }

    /** Runs the main looper and every handler thread until done holds or the rounds run out. */
    private boolean settleUntil(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            if (streaming) {
                // Streaming feeds one frame per round, so modes that wait on frames keep getting
                // them.
                DeviceStandIn.nextFrame();
            }
            ShadowLooper.idleMainLooper();
            DeviceStandIn.idleOtherLoopers();
        }
        return done.getAsBoolean();
    }

    /** The values of the first MediaStore row inserted with this MIME type, or null. */
    private ContentValues row(String mime) {
        // First match in insert order; callers that need a row wait until this stops returning
        // null.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (mime.equals(insert.getContentValues().getAsString("mime_type"))) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    /** The bytes of the index-th published file that starts with these two bytes (a row whose is_pending went to 0). */
    private byte[] published(int first, int second, int index) {
        // One-element arrays let the lambda below hand back its count and bytes.
        int[] found = {0};
        byte[][] jpeg = {null};
        assertTrue(settleUntil(() -> {
            // The whole update list is rescanned each round, so the count restarts at zero.
            found[0] = 0;
            for (ShadowContentResolver.UpdateStatement update : resolver.getUpdateStatements()) {
                try (InputStream in = activity.getContentResolver().openInputStream(update.getUri())) {
                    byte[] bytes = in.readAllBytes();
                    // The post-increment runs only when the earlier tests pass, so it counts
                    // matching files from zero; index 1 skips the first match and returns the
                    // second.
                    if (Integer.valueOf(0).equals(update.getContentValues().getAsInteger("is_pending"))
                            && bytes.length > 2 && (bytes[0] & 0xFF) == first && (bytes[1] & 0xFF) == second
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
        return jpeg[0];
    }

    /** The bytes of the index-th published JPEG. */
    private byte[] publishedJpeg(int index) {
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        byte[] jpeg = published(0xFF, 0xD8, index);
        // Always the first JPEG row, whatever index, so the name and path checks look at that row.
        ContentValues row = row("image/jpeg");
        String name = row.getAsString("_display_name");
        // For example AGC_ followed by 8 digits, an underscore, 6 digits and .jpg.
        assertTrue(name, name.matches("AGC_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("DCIM/AGC", row.getAsString("relative_path"));
        // The row is inserted pending and only later updated to is_pending 0, which is what
        // published waits for.
        assertEquals(Integer.valueOf(1), row.getAsInteger("is_pending"));
        return jpeg;
    }

    private static ExifInterface exif(byte[] jpeg) throws Exception {
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        // Every saved JPEG must carry the make, ISO and date-taken tags.
        assertNotNull(exif.getAttribute(ExifInterface.TAG_MAKE));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        return exif;
    }

    /** Lets the preview run a few frames, so the ZSL ring and the metering have something. */
    private void previewFrames(int count) {
        for (int i = 0; i < count; i++) {
            DeviceStandIn.nextFrame();
            // Two rounds after each frame let the frame be handled before the next.
            settleUntil(() -> false, 2);
        }
    }

    @Test
    public void shutterWithHdrOffSavesJpegWithExifAndDngWhenRawIsOn() throws Exception {
        // commit writes synchronously, so the preferences are in place before launch reads them.
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).putBoolean("pref_save_raw_key", true).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        exif(publishedJpeg(0));
        assertTrue(settleUntil(() -> row("image/x-adobe-dng") != null, 500));
        assertTrue(row("image/x-adobe-dng").getAsString("_display_name").endsWith(".dng"));
        // The DNG (a little-endian TIFF) reads back at the RAW sensor's size.
        ExifInterface dng = new ExifInterface(new ByteArrayInputStream(published('I', 'I', 0)));
        assertEquals(4000, dng.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        assertEquals(3000, dng.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
        // The gallery thumbnail is filled once the photo is saved.
        assertNotNull(activity.galleryThumbnail.getDrawable());
    }

    @Test
    public void hdrPlusBurstIsMergedAndSaved() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 1).putInt("pref_burst_count_zsl_key", 3).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        String description = exif(publishedJpeg(0)).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        // "x3" in the description records the 3 merged frames set above.
        assertTrue(description, description != null && description.contains("x3"));
    }

    @Test
    public void hdrEnhancedBracketIsMergedAndSaved() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 2).putInt("pref_burst_count_hdre_key", 3).commit();
        launch();
        previewFrames(4);
        activity.onShutterPressed();
        String description = exif(publishedJpeg(0)).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        // Enhanced mode must name itself in the description as well as the 3-frame count.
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
        // The portrait shot starts only after the night capture has finished.
        assertTrue(settleUntil(() -> !activity.captureInProgress, 200));

        activity.applyMode(CameraMode.PORTRAIT);
        settleUntil(() -> false, 5);
        // Portrait sets lowLight and clears the fastMode that night mode left set.
        assertTrue(IsoExpoSelector.lowLight && !IsoExpoSelector.fastMode);
        previewFrames(4);
        activity.onShutterPressed();
        // Index 1: the second published JPEG, the portrait shot.
        exif(publishedJpeg(1));
    }

    /** An adjustments-sheet value reaches its GL stage of the HDR+ photo's pipeline. */
    @Test
    public void adjustmentsSheetClarityReachesItsStageOfTheHdrPlusPhoto() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 1).putInt("pref_burst_count_zsl_key", 3).commit();
        launch();
        activity.findViewById(R.id.btn_adjustments).performClick();
        settleUntil(() -> false, 2);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("adjustments").requireView();
        SeekBar clarity = sheet.findViewById(R.id.seek_clarity);
        // Calls the listener directly with fromUser true, as a drag would.
        shadowOf(clarity).getOnSeekBarChangeListener().onProgressChanged(clarity, 150, true);
        float value = CameraPrefs.getFloatPref("pref_effect_clarity_key", 0f);
        // Only the sign is fixed here; the exact stored value is compared with the GL uniform
        // below.
        assertTrue(value > 0f);
        // The split toning's shadows saturation alone, and the vibrance alone in its tone stage.
        SeekBar shadowSat = sheet.findViewById(R.id.seek_grade_shadow_sat);
        shadowOf(shadowSat).getOnSeekBarChangeListener().onProgressChanged(shadowSat, 80, true);
        SeekBar vibrance = sheet.findViewById(R.id.seek_vibrance);
        shadowOf(vibrance).getOnSeekBarChangeListener().onProgressChanged(vibrance, 150, true);
        previewFrames(4);
        activity.onShutterPressed();
        publishedJpeg(0);
        // lastWith picks the last recorded draw that set the uniform; the tolerance of 0 demands
        // the exact stored value.
        assertEquals(value, GlStandIn.lastWith("uClarity").uniforms.get("uClarity")[0], 0f);
        assertEquals(0.8f, GlStandIn.lastWith("uGradeShadowSat").uniforms.get("uGradeShadowSat")[0], 0.001f);
        // The expected values give the two sliders' mappings: shadow saturation 80 becomes 0.8 and
        // vibrance 150 becomes 0.5.
        assertEquals(0.5f, GlStandIn.lastWith("uVibrance").uniforms.get("uVibrance")[0], 0.001f);
    }

    /** With the developer panel's quad-Bayer row forced on, an HDR+ photo keeps the sensor's size. */
    @Test
    public void forcedQuadBayerHdrPlusPhotoIsSavedAtTheSensorSize() throws Exception {
        // What the row's "Forced: quad bayer" choice writes.
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 1).putInt("pref_burst_count_zsl_key", 3)
                .putInt("pref_quad_bayer_mode_key", 1).commit();
        launch();
        previewFrames(4);
        // The real button is clicked so its own listener starts the capture.
        activity.findViewById(R.id.shutter_button).performClick();
        byte[] jpeg = publishedJpeg(0);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 4000 by 3000 is the same RAW sensor size the DNG test reads back.
        assertEquals(4000, photo.getWidth());
        assertEquals(3000, photo.getHeight());
    }

    /** The applied LUT and its intensity reach the LUT stage of the HDR+ photo's pipeline. */
    @Test
    public void appliedLutAndItsIntensityReachTheLutStageOfTheHdrPlusPhoto() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 1).putInt("pref_burst_count_zsl_key", 3).commit();
        launch();
        activity.findViewById(R.id.btn_lut).performClick();
        // Takes the first .cube file listed in the assets folder, resolved from the working
        // directory; the label drops the extension, so "film.cube" becomes "film".
        String builtin = new File("src/main/assets/luts").list((d, n) -> n.endsWith(".cube"))[0];
        String label = builtin.substring(0, builtin.lastIndexOf('.'));
        View[] chip = new View[1];
        // Chips may appear only after loading, so this polls up to 250 rounds; the last child with
        // the label wins.
        assertTrue(settleUntil(() -> {
            for (int i = 0; i < activity.lutSelector.list.getChildCount(); i++) {
                if (((TextView) activity.lutSelector.list.getChildAt(i)).getText().toString().equals(label)) {
                    chip[0] = activity.lutSelector.list.getChildAt(i);
                }
            }
            return chip[0] != null;
        }, 250));
        chip[0].performClick();
        // Slider 40 is expected to reach the shader as intensity 0.4.
        activity.lutSelector.intensitySlider.onProgressChanged(activity.lutSelector.intensitySlider, 40, true);
        previewFrames(4);
        activity.onShutterPressed();
        publishedJpeg(0);
        GlStandIn.Draw lut = GlStandIn.lastWith("uLutIntensity");
        assertEquals(0.4f, lut.uniforms.get("uLutIntensity")[0], 0.001f);
        assertNotNull(lut.textures.get("uLut"));
        // The LUT must be bound as a nonzero texture distinct from the input image.
        assertTrue(lut.textures.get("uLut") != 0 && !lut.textures.get("uLut").equals(lut.textures.get("uInput")));
    }

    @Test
    public void nightPlanKeepsTheDeveloperBudgetsSavesEveryRawFrameAndVibrates() throws Exception {
        CameraPrefs.prefs.edit().putFloat("pref_night_sight_max_exposure_ms_key", 100f)
                .putFloat("pref_night_sight_total_capture_budget_ms_key", 500f)
                .putBoolean("pref_gcam_debug_save_raw_frames_key", true)
                .putBoolean("pref_vibrate_on_shutter_key", true).commit();
        launch();
        streaming = true;
        activity.applyMode(CameraMode.NIGHT);
        settleUntil(() -> false, 5);
        previewFrames(4);
        activity.findViewById(com.lanlaren.gcam.R.id.shutter_button).performClick();
        exif(publishedJpeg(0));
        // A 30 ms vibration is expected when the shutter fires.
        assertEquals(30, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        // 100 ms a frame within a 500 ms budget: five frames, each saved as a DNG.
        assertEquals(100.0, IsoExpoSelector.maxExposureMs, 0.0);
        // Counts inserted DNG rows across the whole capture; 5 matches the 500 ms budget at 100 ms
        // a frame.
        assertEquals(5, resolver.getInsertStatements().stream()
                .filter(insert -> "image/x-adobe-dng".equals(insert.getContentValues().getAsString("mime_type"))).count());
    }

    @Test
    public void portraitRetouchChangesTheFaceAndLeavesTheRest() throws Exception {
        // A face mesh handed to the landmarker: its outline an ellipse in the middle, and the eyes.
        List<NormalizedLandmark> face = new ArrayList<>();
        // 478 points on an ellipse centred at (0.5, 0.5) with radii 0.15 across and 0.2 down;
        // point i sits at angle 2πi/478.
        for (int i = 0; i < 478; i++) {
            double a = 2 * Math.PI * i / 478;
            face.add(NormalizedLandmark.create(0.5f + 0.15f * (float) Math.cos(a), 0.5f + 0.2f * (float) Math.sin(a), 0f));
        }
        // Each row is a landmark index and its x, y; those indices are overwritten, e.g. index 33
        // becomes (0.42, 0.45).
        float[][] eyes = {{33, .42f, .45f}, {133, .47f, .45f}, {159, .445f, .44f}, {145, .445f, .46f},
                {263, .58f, .45f}, {362, .53f, .45f}, {386, .555f, .44f}, {374, .555f, .46f}};
        for (float[] e : eyes) {
            face.set((int) e[0], NormalizedLandmark.create(e[1], e[2], 0f));
        }
        FaceLandmarker.setStandInLandmarks(Collections.singletonList(face));
        // The first shot is taken at beauty level 0 with fr_tone_brighten at 3.
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).putInt("pref_beautification_level_key", 0)
                .putFloat("fr_tone_brighten", 3f).commit();
        launch();
        streaming = true;
        activity.applyMode(CameraMode.PORTRAIT);
        settleUntil(() -> false, 5);
        Bitmap[] photos = new Bitmap[2];
        for (int shot = 0; shot < 2; shot++) {
            previewFrames(4);
            activity.onShutterPressed();
            byte[] jpeg = publishedJpeg(shot);
            photos[shot] = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The level changes only after the shot has finished.
            assertTrue(settleUntil(() -> !activity.captureInProgress, 200));
            // The second shot with beauty at its strong level.
            CameraPrefs.prefs.edit().putInt("pref_beautification_level_key", 2).commit();
        }
        FaceLandmarker.setStandInLandmarks(Collections.emptyList());
        int w = photos[0].getWidth(), h = photos[0].getHeight();
        // The centre lies inside the face ellipse and must be greener by more than 5 in the
        // strong-beauty shot.
        assertTrue(Color.green(photos[1].getPixel(w / 2, h / 2)) > Color.green(photos[0].getPixel(w / 2, h / 2)) + 5);
        // Each point lies outside the ellipse, which spans x 0.35 to 0.65 and y 0.3 to 0.7, so its
        // green must differ by at most 2.
        for (float[] p : new float[][]{{.02f, .02f}, {.98f, .98f}, {.1f, .5f}, {.9f, .5f}, {.5f, .05f}}) {
            int x = (int) (p[0] * w), y = (int) (p[1] * h);
            assertEquals(Color.green(photos[0].getPixel(x, y)), Color.green(photos[1].getPixel(x, y)), 2);
        }
    }

    @Test
    public void timerCountsDownThenCapturesAndShutterCancelsIt() throws Exception {
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).putInt("timer_seconds", 3).commit();
        launch();
        CountdownOverlayView overlay = activity.countdownOverlay;
        activity.onShutterPressed();
        assertTrue(overlay.running);
        assertEquals(3, overlay.countdownValue);
        // 1.1 s after the press the countdown has gone from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, overlay.countdownValue);
        // A shutter press during the countdown cancels it.
        activity.onShutterPressed();
        assertFalse(overlay.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settleUntil(() -> false, 20);
        // Even after the full time and more settling no JPEG row appears, so the cancelled timer
        // never fired.
        assertNull(row("image/jpeg"));

        activity.onShutterPressed();
        // 3.1 s covers the whole 3 s countdown, after which the overlay is hidden and the photo
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(overlay.running);
        assertEquals(View.GONE, overlay.getVisibility());
        exif(publishedJpeg(0));
    }

    @Test
    public void errorDialogReportWritesAndUploadsTheReport() throws Exception {
        // The stub server receives the report that the dialog's positive button sends.
        ApiServer server = ApiServer.start();
        launch();
        int before = server.crashReports.size();
        activity.showCrashDialog("Capture failed", "camera closed");
        activity.errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File crashDir = new File(activity.getExternalFilesDir(null), "crash");
        // The file is deleted only after the upload's answer, so the wait is for both.
        assertTrue(settleUntil(() -> server.crashReports.size() > before
                && (crashDir.listFiles() == null || crashDir.listFiles().length == 0), 500));
        String report = server.crashReports.get(before);
        // The report written from the dialog is non-fatal and carries the dialog's title as its
        // reason.
        assertTrue(report.contains("\"fatal\":false") && report.contains("\"reason\":\"Capture failed\""));
    }
}
