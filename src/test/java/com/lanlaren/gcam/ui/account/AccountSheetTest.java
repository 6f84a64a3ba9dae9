/*
 * Starts a local ApiServer once for the class, and before each test registers a fresh account,
 * marks it Pro on the server, logs in, processes one LUT and saves the session. The tests then
 * open the account sheet from the camera screen's button. The first checks the profile text, the
 * My LUTs count and row, and that signing out clears the session and invalidates the token on the
 * server. The second checks that deleting asks first and then removes the account. Steps that
 * finish off the main thread are polled with waitFor, which sleeps and idles the main looper.
 */
package com.lanlaren.gcam.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.AppInit;
import unnamed.AuthToken;
import unnamed.ErrorResult;
import unnamed.JsonRequests;
import unnamed.SessionManager;

/** The account sheet of a signed-in account: profile, My LUTs, sign out, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
public class AccountSheetTest {
    // Static, so every test in the class shares one server and its account store.
    private static ApiServer server;
    private CameraActivity activity;
    private String email;
    private AuthToken auth;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Before
    public void signIn() throws Exception {
        activity = DeviceStandIn.open(null);
        // nanoTime keeps each test's email distinct, because accounts persist in the shared server
        // between tests.
        email = "dee" + System.nanoTime() + "@example.com";
        // The nickname is left empty, which the first test relies on to see the username shown
        // instead.
        JsonRequests.send(activity, "POST", "/register", JsonRequests.buildObject("email", email, "password", "secret1", "nickname", ""), null);
        // The Pro flag is set on the server's record before login, so the login result reports
        // Pro.
        server.accounts.byEmail.get(email).pro = true;
        auth = AuthToken.parse(JsonRequests.send(activity, "POST", "/login", JsonRequests.buildObject("username", email, "password", "secret1"), null));
        // Processing one LUT gives the account the single entry behind the expected My LUTs count
        // of 1.
        JsonRequests.send(activity, "POST", "/process", JsonRequests.buildObject("lutid", "3"), auth.token);
        SessionManager.saveAccount(auth);
    }

    @Test
    public void showsProfileAndMyLutsThenSignsOut() throws Exception {
        // Signing in loads the account's LUT panel on the app's start-up thread; the sheet counts it.
        AppInit.executor.submit(() -> { }).get();
        AccountSheet sheet = showSheet();
        // No nickname: the username stands in.
        assertEquals(email, sheet.nicknameView.getText().toString());
        assertEquals("ID " + auth.account.userId + " · Pro", sheet.metaView.getText().toString());
        assertEquals("1", sheet.myLutsCountView.getText().toString());
        AccountSheet shown = sheet;
        // The avatar loads asynchronously. shown is a final copy because sheet is reassigned later
        // and the lambda needs an effectively final variable.
        waitFor(() -> shown.avatarView.getDrawable() instanceof RoundedBitmapDrawable);

        sheet.requireView().findViewById(R.id.account_my_luts_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.lutSelector.isOpen());

        // The sheet is opened again and looked up anew before signing out.
        sheet = showSheet();
        sheet.requireView().findViewById(R.id.account_sign_out_row).performClick();
        assertTrue(SessionManager.prefs.getString("token", "").isEmpty());
        assertNull(SessionManager.currentAccount);
        // Sign-out must also reach the server: the old token is polled until /profile answers 401.
        waitFor(() -> profileStatus(auth.token) == 401);
    }

    @Test
    public void deleteAsksThenDeletesTheAccount() throws Exception {
        AccountSheet sheet = showSheet();
        sheet.deleteRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The account must still exist while the confirmation dialog is showing.
        assertTrue(server.accounts.byEmail.containsKey(email));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes off the click path, so both the server removal and the cleared session
        // are polled.
        waitFor(() -> !server.accounts.byEmail.containsKey(email));
        waitFor(() -> SessionManager.currentAccount == null);
        assertFalse(sheet.isAdded());
    }

    /** The camera screen's account button opens the sheet. */
    private AccountSheet showSheet() {
        activity.findViewById(R.id.btn_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountSheet) activity.getSupportFragmentManager().findFragmentByTag("account");
    }

    // Maps the request's outcome to a status: 200 on success, the ErrorResult's status code, or −1
    // for any other exception.
    private int profileStatus(String token) {
        try {
            JsonRequests.send(activity, "GET", "/profile", null, token);
            return 200;
        } catch (ErrorResult e) {
            return e.statusCode;
        } catch (Exception e) {
            return -1;
        }
    }

    // Up to 250 rounds of a 20 ms sleep (about 5 s), each followed by a main-looper idle so that
    // results posted there are handled.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
