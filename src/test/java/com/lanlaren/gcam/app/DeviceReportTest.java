/*
 * Checks the "Send device report" flow from the settings screen against the local stub server. The
 * test taps the preference, confirms, then polls the main looper until a second dialog replaces
 * the confirm dialog. It expects one more report on the server, the report's link as the dialog
 * message, the preference enabled again, and the link on the clipboard after the neutral button.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** Job 4: "Send device report": confirm, send, the sent dialog with its link and "copy link". */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {
    /**
     * Shared stub; deviceReports is counted relative to its size before the send.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Test
    public void reportComesBackWithItsLink() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) SettingsNavigationTest.current(activity);
        int before = server.updates.deviceReports.size();
        fragment.findPreference("send_device_report").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The report goes out on a background thread and its answer comes back to the main one.
        AlertDialog sent = confirm;
        // At most 200 rounds of 25 ms, about 5 seconds; if no new dialog appears, sent stays the
        // confirm dialog and the checks below fail.
        for (int i = 0; i < 200 && sent == confirm; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            sent = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals(before + 1, server.updates.deviceReports.size());
        // Reports are numbered from zero, so the new report's index is the count read before; with
        // none earlier the link ends in /0.
        String link = server.baseUrl + "/api/gcam/device-report/" + before;
        assertEquals(link, ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        assertTrue(fragment.findPreference("send_device_report").isEnabled());

        // The neutral button is the copy-link action.
        sent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
