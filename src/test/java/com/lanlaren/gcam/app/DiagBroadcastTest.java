/*
 * Sends each diagnostic broadcast that CameraApp registers and checks the static switches it
 * changes: DebugDump's trace flag, Logger2's level and the exposure-fusion preference. send
 * prefixes the action name and idles the main looper so the receiver has run before each
 * assertion. The steps depend on one another, since each reads state left by the one before.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import unnamed.CameraPrefs;
import unnamed.DebugDump;
import unnamed.Logger2;

/** Job 4: the diagnostics broadcasts that CameraApp registers at start. */
@RunWith(RobolectricTestRunner.class)
public class DiagBroadcastTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static void send(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // Actions are only the suffix, e.g. "LTM_OFF" becomes com.lanlaren.gcam.LTM_OFF.
        app.sendBroadcast(new Intent("com.lanlaren.gcam." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsSwitchTraceLogLevelAndLtm() {
        // PCDIAG_ON turns tracing on and lowers the log level to 0.
        send("PCDIAG_ON");
        assertTrue(DebugDump.traceEnabled);
        assertEquals(0, Logger2.level);
        send("LTM_OFF");
        assertFalse(CameraPrefs.prefs.getBoolean("pref_exposure_fusion_enable_key", true));
        send("LTM_ON");
        assertTrue(CameraPrefs.prefs.getBoolean("pref_exposure_fusion_enable_key", false));
        // PCDIAG_OFF turns tracing off and puts the level back to 2.
        send("PCDIAG_OFF");
        assertFalse(DebugDump.traceEnabled);
        assertEquals(2, Logger2.level);
        // PCDIAG_LOG_ON lowers the level to 0 without turning tracing on.
        send("PCDIAG_LOG_ON");
        assertFalse(DebugDump.traceEnabled);
        assertEquals(0, Logger2.level);
        // Ends with diagnostics off, so the static switches are not left at the log-on setting.
        send("PCDIAG_OFF");
    }
}
