/*
 * Runs the camera screen's LUT panel against ApiServer. The tests choose, grade and clear a
 * built-in LUT, import a .cube file through the document picker and delete it, and fill the store
 * tabs and download a LUT while signed in. They also check that sign-in is offered when signed out
 * and what the toolkit cell opens. Before each test, openPanel waits until the app has unpacked
 * the first .cube listed in src/main/assets/luts, then opens a fresh camera screen and the panel
 * and waits for its four tabs. waitForChip finds chips by their text by polling the panel's list,
 * since entries load in the background. Choices are checked through CameraPrefs keys.
 */
package com.lanlaren.gcam.ui.lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.AuthToken;
import unnamed.CameraPrefs;
import unnamed.CameraUtils;
import unnamed.Dirs;
import unnamed.JsonRequests;
import unnamed.SessionManager;

/** The LUT panel of the camera screen against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class})
public class LutPanelTest {
    // Read for its per-LUT download counts and per-user lists.
    private static ApiServer server;
    private CameraActivity activity;
    private LutSelectorView panel;
    /** The built-in LUT that the app unpacks at start (assets/luts). */
    private String builtin;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Before
    public void openPanel() throws Exception {
        // Takes the first .cube name in the folder listing, relative to the working directory the
        // test runs in.
        builtin = new File("src/main/assets/luts").list((d, n) -> n.endsWith(".cube"))[0];
        File unpacked = new File(CameraUtils.getAppFilesDir(), "luts_builtin/" + builtin);
        // The app unpacks the built-ins by itself, so the test waits for the file before opening
        // the screen.
        waitFor(unpacked::isFile);
        activity = DeviceStandIn.open(null);
        panel = activity.lutSelector;
        activity.findViewById(R.id.btn_lut).performClick();
        // Four tabs mean the panel has loaded.
        waitFor(() -> panel.tabLayout.getTabCount() == 4);
    }

    @Test
    public void builtInLutIsSelectedGradedAndCleared() throws Exception {
        // A built-in's chip shows its file name without the extension.
        waitForChip(builtin.substring(0, builtin.lastIndexOf('.'))).performClick();
        String path = CameraPrefs.getStringPref("pref_lut_path_key");
        // Selecting it stores the unpacked file's path in the LUT path preference.
        assertTrue(path.endsWith("luts_builtin/" + builtin));
        assertEquals(View.VISIBLE, panel.intensitySlider.getVisibility());
        // The slider is as wide as it asks, so a finger can set 0 to 100 on it.
        shadowOf(Looper.getMainLooper()).idle();
        // 240 converted to pixels by the display density.
        assertTrue(panel.intensitySlider.getWidth() >= 240 * activity.getResources().getDisplayMetrics().density);
        // Called directly as a user change: progress 40 of 100 is stored as an intensity of 0.4.
        panel.intensitySlider.onProgressChanged(panel.intensitySlider, 40, true);
        assertEquals(0.4f, CameraPrefs.getFloatPref("pref_lut_intensity_key", 1f), 0.001f);

        waitForChip(activity.getString(R.string.lut_original)).performClick();
        // The original chip empties the path and hides the slider.
        assertEquals("", CameraPrefs.getStringPref("pref_lut_path_key"));
        assertEquals(View.GONE, panel.intensitySlider.getVisibility());
    }

    @Test
    public void importedCubeFileCanBeDeleted() throws Exception {
        waitForChip(activity.getString(R.string.lut_import)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(42525, request.requestCode);
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        byte[] cube = Files.readAllBytes(new File("stubs/data/luts/cool.cube").toPath());
        // The content resolver serves the bytes of the test .cube file for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(cube));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The import is copied into the LUT folder with an imported_ prefix, keeping .cube.
        File[] imported = Dirs.getLutsDir().listFiles((d, n) -> n.startsWith("imported_") && n.endsWith(".cube"));
        assertEquals(1, imported.length);

        View chip = waitForChip(imported[0].getName().replace(".cube", ""));
        // A long press relabels the chip with a ✕ before its name.
        chip.performLongClick();
        chip = waitForChip("\u2715 " + imported[0].getName().replace(".cube", ""));
        chip.performClick();
        // Tapping the ✕ chip deletes the file and shows a toast that ends in "deleted".
        assertFalse(imported[0].exists());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("deleted"));
    }

    @Test
    public void storeTabsFillAndADownloadIsCountedListedAndApplied() throws Exception {
        String email = "fay" + System.nanoTime() + "@example.com";
        AuthToken auth = AuthToken.parse(JsonRequests.send(activity, "POST", "/register",
                JsonRequests.buildObject("email", email, "password", "secret1"), null));
        // Stored as the signed-in session that the panel reads.
        SessionManager.saveAccount(auth);
        JsonRequests.send(activity, "POST", "/process", JsonRequests.buildObject("lutid", "1"), auth.token);
        // Closed and opened again from the LUT button, the panel reloads its tabs signed in.
        activity.findViewById(R.id.btn_lut).performClick();
        // The first press closes the open panel and the second reopens it, so it reloads while
        // signed in.
        activity.findViewById(R.id.btn_lut).performClick();
        panel.tabLayout.getTabAt(2).select();
        assertEquals("Film", String.valueOf(panel.tabLayout.getTabAt(2).getText()));
        waitForChip("Warm");
        // When signed in, the tab hides the account button.
        assertEquals(View.GONE, panel.accountButton.getVisibility());

        panel.tabLayout.getTabAt(1).select();
        View cool = waitForChip("Cool");
        // Reads the download count for id 2 before the click; if none is recorded it counts as 0,
        // so the wait below expects 1.
        int counted = server.luts.downloads.containsKey(2) ? server.luts.downloads.get(2).get() : 0;
        cool.performClick();
        File file = new File(Dirs.getLutsDir(), "Cool.cube");
        // The download is saved under its name in the LUT folder and applied as the current path.
        waitFor(() -> file.getAbsolutePath().equals(CameraPrefs.getStringPref("pref_lut_path_key")));
        assertTrue(file.isFile());
        waitFor(() -> server.luts.downloads.get(2).get() == counted + 1);
        // The download also adds id 2 to this user's list, keyed by uid.
        waitFor(() -> server.luts.myLists.get(auth.account.uid).contains(2));
    }

    @Test
    public void signedOutStoreTabOffersSignIn() throws Exception {
        // After signing out, tab 3 shows the account button instead of entries.
        SessionManager.clearSession();
        panel.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.accountButton.getVisibility());
        panel.accountButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button opens the same sign_in sheet as the camera screen's account button.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sign_in"));
    }

    @Test
    public void toolkitCellOpensTheDownloadPageOrTheInstalledToolkit() throws Exception {
        panel.tabLayout.getTabAt(2).select();
        View toolkit = waitForChip(activity.getString(R.string.lut_toolkit));
        toolkit.performClick();
        // Without the toolkit package installed, the cell opens its download page.
        assertEquals("https://download.toolkit.example", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.toolkit";
        // Once the package manager knows the package, the same cell opens the toolkit through its
        // own scheme.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        toolkit.performClick();
        assertEquals("exampletoolkit://login.verification", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private View waitForChip(String label) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < panel.list.getChildCount(); i++) {
                // Each child of the list is read as a TextView for its label.
                TextView chip = (TextView) panel.list.getChildAt(i);
                if (chip.getText().toString().equals(label)) {
                    found[0] = chip;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
