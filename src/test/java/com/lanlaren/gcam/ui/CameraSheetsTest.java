/*
 * Launches the camera activity for each test and drives each bottom sheet or strip through the
 * buttons that open it. Each test then checks what the controls write: prefs, profile files,
 * started intents, the watermark tint and pixels, and calibration data. Small helpers are shared
 * by all tests: open clicks a button and looks up the resulting fragment by tag, tap sends a real
 * touch through the window, and findByText and waitFor locate views and poll loopers until a
 * condition holds. savePng saves screenshots of several sheets into target/.
 */
package com.lanlaren.gcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.app.CameraScreenTest;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.camera.DeviceStandIn;
import unnamed.Breadcrumbs;
import unnamed.CameraMode;
import unnamed.AwbCalibration;
import unnamed.CameraPrefs;
import unnamed.CameraUtils;
import unnamed.CctPatterns;

/** The sheets and strips that the camera screen's buttons open, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class,
        DeviceStandIn.Characteristics.class, DeviceStandIn.Readers.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSheetsTest {
    // A fresh activity is created before every test, so no test sees another test's screen state.
    private CameraActivity activity;

    @Before
    public void launch() {
        activity = DeviceStandIn.open(null);
        settle();
    }

    // Called after each interaction so that posted work, such as fragment commits and camera
    // reopen steps, finishes before the next check.
    private void settle() {
        DeviceStandIn.settle(activity);
    }

    // Clicks the button, settles so the fragment transaction commits, then finds the fragment by
    // tag. It returns null if no fragment has that tag. Because the cast is unchecked, a wrong
    // type only fails with a ClassCastException where the caller assigns the result.
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(int button, String tag) {
        activity.findViewById(button).performClick();
        settle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void settingsSheetRowsWritePrefsAndARatioChangeReopensTheCamera() throws IOException {
        SettingsBottomSheet sheet = open(R.id.btn_settings, "settings");
        savePng("sheet-settings");
        assertNotNull(sheet.photoView);
        sheet.photoView.findViewById(R.id.timer_3s).performClick();
        assertEquals(3, CameraPrefs.prefs.getInt("timer_seconds", 0));
        sheet.photoView.findViewById(R.id.btn_more_settings).performClick();
        // The More settings row starts an activity, and the application's shadow hands back that
        // intent.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanlaren.gcam.app.SettingsActivity", more.getComponent().getClassName());

        // The current device is kept so that assertNotSame can prove the 16:9 choice opened a new
        // camera device rather than reusing the old one.
        Object device = activity.camera.cameraDevice;
        sheet.photoView.findViewById(R.id.ratio_16_9).performClick();
        settle();
        assertEquals("16:9", CameraPrefs.prefs.getString("aspect_ratio", "4:3"));
        assertNotNull(activity.camera.cameraDevice);
        assertNotSame(device, activity.camera.cameraDevice);
    }

    @Test
    public void adjustmentSliderWritesItsPrefAndAProfileRoundTrips() throws IOException {
        AdjustmentsBottomSheet sheet = open(R.id.btn_adjustments, "adjustments");
        savePng("sheet-adjustments");
        View root = sheet.requireView();
        SeekBar exposure = root.findViewById(R.id.seek_exposure_gpu);
        // The listener is called directly with fromUser set to true. Progress 150 is expected to
        // store +2.5 EV.
        shadowOf(exposure).getOnSeekBarChangeListener().onProgressChanged(exposure, 150, true);
        assertEquals(2.5f, CameraPrefs.getFloatPref("pref_exposure_ev_key", 0f), 0.001f);

        root.findViewById(R.id.btn_adj_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The overflow item with id 15 is expected to open the name dialog that the next lines
        // fill in and confirm.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(15));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_input)).setText("Bright");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The saved file is named by getSelectedProfile, so saving must both write the file and
        // select it.
        File saved = new File(Breadcrumbs.getConfigsDirectory(), CameraPrefs.getSelectedProfile());
        assertTrue(saved.isFile());

        // Exported as a zip through the document picker, deleted, and imported back from that zip.
        ((View) findByText(root.findViewById(R.id.group_profiles), "Bright").getParent()).performLongClick();
        // A long press on the chip's parent row opens the profile actions. Export starts a
        // document picker for a result, and its request code is checked.
        root.findViewById(R.id.btn_profile_export).performClick();
        ShadowActivity.IntentForResult export = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42527, export.requestCode);
        // The same content URI is used as the export target and then as the import source.
        Uri zip = Uri.parse("content://com.android.providers.downloads.documents/document/9");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The shadow resolver captures whatever the activity writes to this URI, so the import
        // step can read back the same bytes.
        shadowOf(activity.getContentResolver()).registerOutputStream(zip, zipped);
        // Returning RESULT_OK with the URI makes the activity write the exported zip to it.
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_OK, new Intent().setData(zip));

        ((View) findByText(root.findViewById(R.id.group_profiles), "Bright").getParent()).performLongClick();
        // Deleting removes the file and clears the selection; both are checked below.
        root.findViewById(R.id.btn_profile_delete).performClick();
        assertFalse(saved.exists());
        assertEquals("", CameraPrefs.getSelectedProfile());

        root.findViewById(R.id.btn_adj_overflow).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // The overflow item with id 13 starts a pick for a result, checked by its request code.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(13));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42524, pick.requestCode);
        // The activity queries the picked document's _display_name; this cursor answers
        // "Bright.zip".
        RoboCursor name = new RoboCursor();
        name.setColumnNames(Arrays.asList("_display_name"));
        name.setResults(new Object[][]{{"Bright.zip"}});
        shadowOf(activity.getContentResolver()).setCursor(zip, name);
        // Replays the exported zip bytes as the picked file's contents.
        shadowOf(activity.getContentResolver()).registerInputStream(zip, new ByteArrayInputStream(zipped.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(zip));
        // The import restores the file at the same path it had before it was deleted.
        assertTrue(saved.isFile());
    }

    @Test
    public void presetStripAppliesAndDeletesASavedProfile() throws IOException {
        // The key goes through resolveKey before writing, while getFloatPref below is given the
        // plain key.
        CameraPrefs.prefs.edit().putFloat(CameraPrefs.resolveKey("pref_saturation_key"), 0.3f).apply();
        // Exports the current prefs, including saturation 0.3, to a unique file in the configs
        // directory, labelled Vivid.
        File preset = Breadcrumbs.exportProfileJson(
                Breadcrumbs.uniqueJsonFile(Breadcrumbs.getConfigsDirectory(), "vivid.json"), "Vivid");
        CameraPrefs.applyProfileSnapshot(new LinkedHashMap());
        // The first start's LUT tip, and the strip's first adjustments tip, cover the screen until
        // tapped.
        tap(activity.getWindow().getDecorView());
        // tap dispatches a real touch to the window rather than calling performClick, so any
        // overlay covering the button would swallow it.
        tap(activity.findViewById(R.id.btn_preset));
        assertEquals(View.VISIBLE, activity.presetSelector.getVisibility());
        tap(activity.getWindow().getDecorView());
        // Chips may appear only after loopers run, so the test polls until they exist.
        View chip = waitForChip("Vivid");
        assertNotNull(waitForChip(activity.getString(R.string.preset_default)));
        savePng("sheet-presets");

        // The strip and its button sit above the bottom controls: a tap on the chip applies it and
        // leaves the mode.
        tap(chip);
        // Applying a chip returns the screen to PHOTO mode.
        assertEquals(CameraMode.PHOTO, activity.currentMode);
        assertEquals(preset.getName(), CameraPrefs.getSelectedProfile());
        assertEquals(0.3f, CameraPrefs.getFloatPref("pref_saturation_key", 0f), 0.001f);

        chip.performLongClick();
        // After a long press, the chip's label gains a ✕ prefix; clicking that view deletes the
        // preset file.
        waitForChip("\u2715 Vivid").performClick();
        assertFalse(preset.exists());
        assertEquals("", CameraPrefs.getSelectedProfile());
    }

    @Test
    public void watermarkStyleTabsWriteTheStyleTintTheButtonAndFrameTheNextPhoto() throws Exception {
        WatermarkSheet sheet = open(R.id.btn_watermark, "watermark");
        TabLayout tabs = sheet.requireView().findViewById(R.id.watermark_tabs);
        // Tab index 2 writes style 3 and tab index 0 writes style 1, so for these tabs the style
        // is the tab index plus one.
        assertEquals(6, tabs.getTabCount());
        tabs.getTabAt(2).select();
        assertEquals(3, CameraPrefs.getWatermarkStyle());
        assertEquals(View.VISIBLE, sheet.optionsView.getVisibility());
        // A chosen style tints the watermark button; going back to style 1 clears the tint
        // (checked below).
        assertNotNull(activity.watermarkButton.getImageTintList());
        settle();
        savePng("sheet-watermark");

        sheet.showTimeSwitch.setChecked(false);
        // The time switch is stored per style, so it is read back for style 3.
        assertFalse(CameraPrefs.isWatermarkTimeShown(3));
        tabs.getTabAt(0).select();
        assertEquals(1, CameraPrefs.getWatermarkStyle());
        assertNull(activity.watermarkButton.getImageTintList());

        // Style 3 chosen again and the sheet closed: the next photo is drawn on a white canvas.
        tabs.getTabAt(2).select();
        sheet.requireView().findViewById(R.id.watermark_back).performClick();
        for (int i = 0; i < 4; i++) {
            DeviceStandIn.nextFrame();
            settle();
        }
        activity.onShutterPressed();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        byte[][] jpeg = {null};
        // The photo is found through the resolver's update statements whose is_pending is 0. Their
        // URIs are opened and read. An IOException or an empty read counts as not written yet, so
        // polling continues; jpeg[0] keeps the last bytes read.
        waitFor(() -> resolver.getUpdateStatements().stream()
                .filter(u -> Integer.valueOf(0).equals(u.getContentValues().getAsInteger("is_pending")))
                .anyMatch(u -> {
                    try (InputStream in = activity.getContentResolver().openInputStream(u.getUri())) {
                        return (jpeg[0] = in.readAllBytes()).length > 0;
                    } catch (IOException notWritten) {
                        return false;
                    }
                }));
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length);
        // The top-left corner and the bottom middle must be near white (red above 250), while a
        // point a third of the way down must be darker (red below 240).
        assertTrue(Color.red(photo.getPixel(1, 1)) > 250);
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 2)) > 250);
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 3)) < 240);
    }

    @Test
    public void faceRetouchSheetOpensFromThePortraitBeautyRowAndResets() throws IOException {
        // The mode strip is selected by the position of PORTRAIT in its modes array.
        activity.modeStrip.selectIndex(Arrays.asList(activity.modeStrip.modes).indexOf(CameraMode.PORTRAIT));
        settle();
        SettingsBottomSheet settings = open(R.id.btn_settings, "settings");
        assertEquals(View.VISIBLE, settings.photoView.findViewById(R.id.beauty_row).getVisibility());
        settings.photoView.findViewById(R.id.beauty_help).performClick();
        settle();
        FaceRetouchAdvancedSheet sheet = (FaceRetouchAdvancedSheet)
                activity.getSupportFragmentManager().findFragmentByTag("face_retouch_advanced");
        ViewGroup rows = sheet.requireView().findViewById(R.id.fr_adv_list);
        // The advanced sheet is expected to list 15 rows.
        assertEquals(15, rows.getChildCount());
        savePng("sheet-face-retouch");

        SeekBar first = rows.getChildAt(0).findViewById(R.id.fr_row_seek);
        // Moving the first row's slider to 90 must write fr_strength_light away from its 0.5
        // default.
        shadowOf(first).getOnSeekBarChangeListener().onProgressChanged(first, 90, true);
        assertNotEquals(0.5f, CameraPrefs.prefs.getFloat("fr_strength_light", 0.5f), 0.001f);
        sheet.requireView().findViewById(R.id.fr_adv_reset).performClick();
        // Reset removes the key entirely and moves the slider back to 50.
        assertFalse(CameraPrefs.prefs.contains("fr_strength_light"));
        assertEquals(50, first.getProgress());
    }

    /**
     * Calibration files picked on the Pro tab reach the colour step: the AWB locus holds
     * the shot's white, the CCT profile gives the matrix, interpolated in 1/K.
     */
    @Test
    public void calibrationFilesPickedOnTheProTabGiveTheColourStepItsWhiteAndMatrix() throws IOException {
        // The CCT file holds matrices at 2850 K (diagonal 1) and 6500 K (diagonal 2), plus a 5000
        // K point that has no matrix.
        write("cct_calibration", "cct_0[0] = { 2850, 1, 0, 0, 0, 1, 0, 0, 0, 1 }\n"
                + "cct_0[1] = { 6500f, 2, 0, 0, 0, 2, 0, 0, 0, 2 }\ncct_1[0] = { 5000, 7 }\n");
        // The locus points are (R/G, B/G) = (0.4, 0.8) and (0.6, 0.4), taken pairwise from WB_RG
        // and WB_BG.
        write("awb_calibration", "WB_RG = new float[] { 0.4, 0.6 }\nWB_BG = new float[] { 0.8, 0.4 }\n");
        SettingsBottomSheet sheet = open(R.id.btn_settings, "settings");
        ((TabLayout) sheet.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        // Each pick button opens a dialog, and the radio button with view id 1 is checked. The
        // name check below shows that this selects lab.txt.
        for (int pick : new int[]{R.id.pro_cct_pick, R.id.pro_awb_pick}) {
            sheet.jpegView.findViewById(pick).performClick();
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(1)).setChecked(true);
            settle();
        }
        assertEquals("lab.txt", ((TextView) sheet.jpegView.findViewById(R.id.pro_cct_name)).getText().toString());

        CctPatterns profile = CctPatterns.fromPreferences();
        // Worked value: 1/2850 ≈ 0.000351, 1/4000 = 0.00025 and 1/6500 ≈ 0.000154, so t ≈ 0.000101
        // / 0.000197 ≈ 0.51. The first entry is then 1 + t·(2 − 1) ≈ 1.51.
        float t = (1f / 2850 - 1f / 4000) / (1f / 2850 - 1f / 6500);
        float[] at4000 = profile.matrixFor(4000f);
        assertEquals(1f + t, at4000[0], 1e-5f);
        assertEquals(0f, at4000[1], 0f);
        // Outside the points the nearest one holds; the point without a matrix is not one.
        assertEquals(2f, profile.matrixFor(9000f)[8], 0f);
        assertEquals(1f, profile.matrixFor(2000f)[4], 0f);
        // A white off the locus (R/G 0.6, B/G 0.8) moves to its nearest point (0.44, 0.72); past the
        // end of the line (R/G 0.8, B/G 0.2) it stops at the last point.
        float[] gains = AwbCalibration.fromPreferences().onLocus(new float[]{2f / 0.6f, 2f, 2f / 0.8f});
        assertEquals(2f / 0.44f, gains[0], 1e-4f);
        assertEquals(2f / 0.72f, gains[2], 1e-4f);
        // For the white (0.8, 0.2), t = 0.32 / 0.2 = 1.6. That is clamped to 1, giving (0.6, 0.4),
        // so the blue gain is 1 / 0.4.
        assertEquals(1f / 0.4f, AwbCalibration.fromPreferences().onLocus(new float[]{1f / 0.8f, 1f, 1f / 0.2f})[2], 1e-4f);
    }

    // Creates the folder under the app files directory and writes lab.txt into it, replacing any
    // earlier file of that name.
    private static void write(String folder, String text) throws IOException {
        File dir = new File(CameraUtils.getAppFilesDir(), folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "lab.txt"))) {
            out.write(text.getBytes());
        }
    }

    /** A tap on the middle of the view, dispatched to the activity's window. */
    private void tap(View view) {
        // The touch starts and ends at the view's centre in screen coordinates, so it reads as a
        // tap.
        float[] middle = CameraScreenTest.at(view, .5f, .5f);
        CameraScreenTest.touch(activity, middle, middle);
        settle();
    }

    // A depth-first search in child order that returns the first TextView whose text has the same
    // characters, or null. contentEquals compares content, so styled text still matches.
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View waitForChip(String label) {
        View[] found = new View[1];
        // Searches only the preset strip's list, so a matching label elsewhere on screen is
        // ignored.
        waitFor(() -> (found[0] = findByText(activity.presetSelector.list, label)) != null);
        return found[0];
    }

    // Runs up to 1000 rounds of idling the other loopers and then the main one, stopping early
    // once the condition holds. The final check fails with "timed out".
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            DeviceStandIn.idleOtherLoopers();
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Saves a picture of the screen, the activity and each window open over it, as target/NAME.png (as Launch does). */
    private static void savePng(String name) throws IOException {
        // The first window sets the canvas size; Math.max keeps createBitmap from getting a zero
        // size. Windows are drawn in list order at their screen offsets, so later windows land on
        // top.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View root = windows.get(0);
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream stream = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
