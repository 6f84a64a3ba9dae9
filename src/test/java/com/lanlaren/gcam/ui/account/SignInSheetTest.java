/*
 * Exercises the sheet opened by the camera screen's account button against ApiServer, with a fresh
 * camera screen for each test. It covers sign-up followed by sign-in with a wrong and then the
 * right password, and the local checks that stop a bad sign-up before any request is sent. It also
 * covers the forgotten-password flow from the emailed code to the new password. Answers come from
 * background requests, so waitFor drains the main looper between short sleeps. assertMessage
 * advances looper time until the sheet's snackbar shows the expected text. The sheet's mode reads
 * 2 after the secondary button, 3 after forgot and 1 after a finished reset.
 */
package com.lanlaren.gcam.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.AuthToken;
import unnamed.JsonRequests;
import unnamed.SessionManager;

/** The sign-in sheet of the account button against the server replacement: sign up, sign in, reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
public class SignInSheetTest {
    // Kept so tests can read the server's records directly, such as registered emails and reset
    // codes.
    private static ApiServer server;
    private CameraActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Before
    public void openCameraScreen() throws Exception {
        // The snackbar queue is process-wide: a snackbar left showing by an earlier test, whose
        // window is gone, would hold back this test's messages.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
        // Opened only after the snackbar manager is reset, so this test's messages are not queued
        // behind one from a finished test.
        activity = DeviceStandIn.open(null);
    }

    @Test
    public void signUpThenSignInWithWrongAndRightPassword() throws Exception {
        String email = "ann" + System.nanoTime() + "@example.com";
        SignInSheet sheet = showSheet();
        sheet.secondaryButton.performClick();
        // The secondary button switches the sheet to sign-up, mode 2, which is the mode that takes
        // the nickname entered next.
        assertEquals(2, sheet.mode);
        sheet.loginInput.setText(email);
        sheet.passwordInput.setText("secret1");
        sheet.nicknameInput.setText("Ann");
        sheet.submitButton.performClick();
        SharedPreferences prefs = SessionManager.prefs;
        // Sign-up also signs in, so it has finished once a token is stored.
        waitFor(() -> !prefs.getString("token", "").isEmpty());
        assertEquals("Ann", new JSONObject(prefs.getString("user_json", "")).getString("nickname"));
        // The token's end, in epoch seconds, must be more than an hour from now.
        assertTrue(prefs.getLong("token_expire_time", 0) > System.currentTimeMillis() / 1000 + 3600);
        assertFalse(prefs.getString("refresh_token", "").isEmpty());
        assertEquals("Welcome, Ann", ShadowToast.getTextOfLatestToast());
        // A successful sign-up closes the sheet, so a new sheet is shown for the sign-in below.
        assertFalse(sheet.isAdded());

        // Clearing the session means the empty-token check after the wrong password starts from no
        // token.
        SessionManager.clearSession();
        sheet = showSheet();
        sheet.loginInput.setText(email);
        sheet.passwordInput.setText("wrong-one");
        sheet.submitButton.performClick();
        // An effectively final copy for the lambda, because sheet was reassigned above.
        SignInSheet shown = sheet;
        // The progress indicator hiding shows that the failed request has answered.
        waitFor(() -> shown.progressIndicator.getVisibility() != View.VISIBLE);
        assertMessage(sheet, "Wrong username or password");
        assertTrue(SessionManager.getToken().isEmpty());

        sheet.passwordInput.setText("secret1");
        sheet.submitButton.performClick();
        // The same sheet stays open after the failure and now signs in with the right password.
        waitFor(() -> !SessionManager.getToken().isEmpty());
        assertEquals(email, SessionManager.currentAccount.username);
    }

    @Test
    public void signUpRefusesBadEmailAndShortPasswordBeforeSending() {
        SignInSheet sheet = showSheet();
        sheet.secondaryButton.performClick();
        sheet.loginInput.setText("not-an-email");
        sheet.passwordInput.setText("secret1");
        sheet.submitButton.performClick();
        // The email check runs on submit and puts its error on the login field's layout.
        assertEquals(activity.getString(R.string.account_error_email), String.valueOf(sheet.loginLayout.getError()));

        sheet.loginInput.setText("bob@example.com");
        sheet.passwordInput.setText("abc");
        sheet.submitButton.performClick();
        assertEquals(activity.getString(R.string.account_error_password), String.valueOf(sheet.passwordLayout.getError()));
        // Both refusals stay local: no progress indicator is shown and the server never records
        // the account.
        assertEquals(View.INVISIBLE, sheet.progressIndicator.getVisibility());
        assertFalse(server.accounts.byEmail.containsKey("bob@example.com"));
    }

    @Test
    public void forgotPasswordSendsCodeAndResets() throws Exception {
        String email = "cy" + System.nanoTime() + "@example.com";
        // The account is registered directly through JsonRequests, so the sheet handles only the
        // reset.
        JsonRequests.send(activity, "POST", "/register", JsonRequests.buildObject("email", email, "password", "oldpass"), null);
        SignInSheet sheet = showSheet();
        sheet.forgotButton.performClick();
        // Forgot switches the sheet to mode 3, where a code is requested before a new password is
        // set.
        assertEquals(3, sheet.mode);
        sheet.loginInput.setText(email);
        sheet.sendCodeButton.performClick();
        // The send button becomes enabled again once the code request has answered.
        waitFor(() -> sheet.sendCodeButton.isEnabled());
        assertMessage(sheet, activity.getString(R.string.account_code_sent, email));
        // That message times out before the next is sent, so the next shows at once instead of
        // waiting behind it in the snackbar queue, which holds a waiting one only weakly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Takes the code the server stored for this email, without going through a mailbox.
        sheet.codeInput.setText(server.accounts.resetCodes.get(email));
        sheet.passwordInput.setText("newpass");
        sheet.submitButton.performClick();
        // A completed reset returns the sheet to mode 1.
        waitFor(() -> sheet.mode == 1);
        assertMessage(sheet, activity.getString(R.string.account_reset_done));
        // Logging in directly with the new password proves the reset took effect.
        AuthToken auth = AuthToken.parse(JsonRequests.send(activity, "POST", "/login",
                JsonRequests.buildObject("username", email, "password", "newpass"), null));
        assertEquals(email, auth.account.username);
    }

    /** The camera screen's account button opens the sheet. */
    private SignInSheet showSheet() {
        activity.findViewById(R.id.btn_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first commits the fragment, so the tag lookup finds it.
        return (SignInSheet) activity.getSupportFragmentManager().findFragmentByTag("sign_in");
    }

    /** Runs the main looper until the request that runs in the background has answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void assertMessage(SignInSheet sheet, String expected) {
        // One snackbar shows at a time: one still up from before (this test's or an earlier one's)
        // is dismissed, animated, before the new one shows.
        TextView text = null;
        // Up to 60 steps of 100 ms of looper time, about 6 seconds, which leaves room for an
        // earlier snackbar's dismiss animation.
        for (int i = 0; i < 60 && (text == null || !expected.contentEquals(text.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The snackbar is looked up in the sheet's own dialog window, because that is where it
            // is shown.
            text = sheet.requireDialog().getWindow().getDecorView()
                    .findViewById(com.google.android.material.R.id.snackbar_text);
        }
        // A null text means no snackbar appeared at all; a wrong text fails the equality check
        // below instead.
        assertNotNull("no message shown", text);
        assertEquals(expected, text.getText().toString());
    }
}
