/*
 * Runs the settings screen's "check_updates" row against ApiServer, whose updates fields each test
 * sets before clicking. release() resets them before each test to latest 1.8.6 and minimum 1.0.0,
 * with no forced update, so a check with no changes ends up to date. check() builds the screen,
 * clicks the row, waits for the update manager's background executor and then idles the main
 * looper. The tests then read the resulting toast, dialog, stored preference or started activity.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;
import unnamed.CameraPrefs;

/** Job 3: "Check for updates" against the update host's replacement; the app is 1.8.6. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Before
    public void release() {
        // The fields are reset before every test because the server instance, and so any change a
        // test makes to it, lasts for the whole class.
        server.updates.latestVersion = "1.8.6";
        server.updates.forceUpdate = false;
        server.updates.minimumVersion = "1.0.0";
    }

    /** Clicks the row and waits for the check to come back to the main thread. */
    private static void check() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) SettingsNavigationTest.current(activity);
        fragment.findPreference("check_updates").performClick();
        ((CameraApp) activity.getApplication()).getUpdateManager().bgExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        // The title is read from the TextView with appcompat's alertTitle id inside the dialog.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void upToDate() throws Exception {
        check();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateAvailableOffersLaterSkipAndUpdate() throws Exception {
        // 1.9.0 is newer than 1.8.6, so a dialog offers Later (negative), Skip (neutral) and
        // Update; Skip must store "1.9.0" in pref_update_skipped_version_key.
        server.updates.latestVersion = "1.9.0";
        check();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", title(dialog));
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.9.0", CameraPrefs.prefs.getString("pref_update_skipped_version_key", ""));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        server.updates.latestVersion = "1.9.0";
        server.updates.forceUpdate = true;
        // The update is forced and the minimum of 1.9.0 is above the installed 1.8.6, so the
        // dialog is titled "Update required" and its negative button is GONE.
        server.updates.minimumVersion = "1.9.0";
        check();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update required", title(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button starts an activity whose data is downloadUrl, and the dialog must
        // stay showing afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(server.updates.downloadUrl,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
