/*
 * Drives the reset-data activity the way the system's storage page launches it, then checks what
 * each choice in its confirmation dialog does. open() reads the activity class from the manifest's
 * manageSpaceActivity, builds and starts it with Robolectric, and returns the most recent dialog.
 * Each test then clicks a button or cancels, and idles the main looper so that work the click
 * posted gets to run. The outcome is read from the shadow ActivityManager's user-data-cleared flag
 * and from whether the activity is finishing.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** Job 5: the reset screen's confirmation dialog. */
@RunWith(RobolectricTestRunner.class)
public class ResetDataTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private ResetDataActivity activity;

    // Opened as the system's storage page opens it: the manifest's manageSpaceActivity.
    private AlertDialog open() throws Exception {
        // The class name comes from the manifest, so if manageSpaceActivity names anything but
        // ResetDataActivity, the cast on the next line throws and both tests fail.
        String name = RuntimeEnvironment.getApplication().getApplicationInfo().manageSpaceActivityName;
        activity = (ResetDataActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        // getLatestDialog returns whichever dialog was shown last, so the dialog must already be
        // showing once setup() returns.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmClearsTheAppData() throws Exception {
        open().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive click posted to the main thread, so the cleared flag
        // is read after that work is done.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    @Test
    public void cancelAndBackFinishWithoutClearing() throws Exception {
        open().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The second open() builds a new activity and replaces the field, so the isFinishing check
        // after cancel() is about this new instance, not the one closed by the negative button.
        open().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // Neither the negative button nor cancelling may have cleared user data.
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
    }
}
