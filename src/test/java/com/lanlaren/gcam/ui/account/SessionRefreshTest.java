/*
 * Tests the session refresh that CameraApp.onCreate runs on a stored session. It writes
 * SharedPreferences directly and reruns onCreate three times in one test. A registered account's
 * token is stored as ending in 10 minutes. First its valid refresh token must yield a new token
 * lasting past an hour. Then the same refresh token, replaced by the first run, must be refused
 * and sign out. Finally an already expired refresh token must sign out at once. The order matters:
 * the second run fails only because the first run used up the refresh token.
 */
package com.lanlaren.gcam.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.lanlaren.gcam.app.CameraApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import unnamed.AuthToken;
import unnamed.JsonRequests;
import unnamed.SessionManager;

/** The session refresh that the app runs at start, for a token that ends within the hour. */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void renewsWithAValidRefreshTokenAndSignsOutWithout() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        String email = "eve" + System.nanoTime() + "@example.com";
        // Registers a fresh account on ApiServer and parses the token and refresh token that all
        // three stored sessions reuse.
        AuthToken auth = AuthToken.parse(JsonRequests.send(app, "POST", "/register",
                JsonRequests.buildObject("email", email, "password", "secret1"), null));
        // Expiry values in prefs are in seconds since the epoch, so milliseconds are divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences prefs = app.getSharedPreferences("gcam_agc_account", 0);
        // Only 600 s left puts the token within the hour, which is what makes onCreate renew it;
        // the refresh token stays good for 86400 s more.
        storeSession(prefs, auth, now + 600, auth.refreshToken, now + 86400);
        app.onCreate();
        // Polls until the stored token differs from the registered one, for at most 250 rounds of
        // 20 ms.
        for (int i = 0; i < 250 && prefs.getString("token", "").equals(auth.token); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(auth.token, prefs.getString("token", ""));
        // The renewed token must end after now + 3600, far beyond the 600 s it had before.
        assertTrue(prefs.getLong("token_expire_time", 0) > now + 3600);

        // The server no longer knows the refresh token it replaced: 401 signs out.
        storeSession(prefs, auth, now + 600, auth.refreshToken, now + 86400);
        app.onCreate();
        // This sign-out follows a server reply, so the test polls until currentAccount is cleared.
        for (int i = 0; i < 250 && SessionManager.currentAccount != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(SessionManager.currentAccount);
        // Signing out also empties the stored user JSON, not only the in-memory account.
        assertEquals("", prefs.getString("user_json", ""));

        // An expired refresh token signs out without asking the server.
        storeSession(prefs, auth, now + 600, "stale", now - 1);
        app.onCreate();
        // No polling here: with the refresh end at now - 1, onCreate must already have cleared the
        // session when it returns.
        assertNull(SessionManager.currentAccount);
        assertEquals("", prefs.getString("token", ""));
    }

    private static void storeSession(SharedPreferences prefs, AuthToken auth, long tokenEnd, String refresh, long refreshEnd) throws Exception {
        // commit writes synchronously, so the values are in place before onCreate reads them.
        prefs.edit().putString("user_json", auth.account.toJson().toString()).putString("token", auth.token)
                .putLong("token_expire_time", tokenEnd).putString("refresh_token", refresh)
                .putLong("refresh_expire_time", refreshEnd).commit();
    }
}
