/*
 * Drives the account button's sign-in sheet through two presses of its Google button. The first
 * press has PlayServicesStandIn.accountEmail null, and it must leave no account signed in and
 * re-enable the button. The second press uses a fresh email, and that email must end up signed in.
 * ApiServer starts once for the class, and accountEmail is reset after each test. waitFor
 * alternates short sleeps with draining the main looper, because the answer arrives from
 * background work.
 */
package com.lanlaren.gcam.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.gms.PlayServicesStandIn;
import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.SessionManager;

/** Google sign-in from the sign-in sheet, with Play services' stand-in answering. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesStandIn.TokenService.class, DeviceStandIn.Session.class, DeviceStandIn.GlHost.class}, instrumentedPackages = "com.google.android.gms.auth")
public class GoogleSignInTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before any test opens the camera screen.
        ApiServer.start();
    }

    @After
    public void clearAccount() {
        // Resetting to null after each test means the next test's first press again gets the reply
        // this test treats as cancelled.
        PlayServicesStandIn.accountEmail = null;
    }

    @Test
    public void cancelledThenSignedInWithTheGoogleAccount() throws Exception {
        CameraActivity activity = DeviceStandIn.open(null);
        activity.findViewById(R.id.btn_account).performClick();
        // Drains the main looper so the sheet's fragment transaction is committed before
        // findFragmentByTag looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        SignInSheet sheet = (SignInSheet) activity.getSupportFragmentManager().findFragmentByTag("sign_in");

        sheet.googleButton.performClick();
        // Delivers the reply to the press; with accountEmail still null, no account comes back.
        PlayServicesStandIn.answer(activity);
        // The button becoming enabled again shows that the cancelled attempt has finished.
        waitFor(() -> sheet.googleButton.isEnabled());
        assertNull(SessionManager.currentAccount);

        // The nanoTime suffix makes the email new on each run against the same server.
        PlayServicesStandIn.accountEmail = "gus" + System.nanoTime() + "@gmail.com";
        sheet.googleButton.performClick();
        PlayServicesStandIn.answer(activity);
        waitFor(() -> !SessionManager.getToken().isEmpty());
        assertEquals(PlayServicesStandIn.accountEmail, SessionManager.currentAccount.username);
        // Passes if the sheet has closed after success, or if it is still added but its progress
        // indicator is no longer visible.
        assertTrue(!sheet.isAdded() || sheet.progressIndicator.getVisibility() != View.VISIBLE);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds plus looper work, before the assertion
        // below fails with "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
