/*
 * Checks that crash reports left in the app's external "crash" folder are sent to a local stub API
 * server when the application starts again and are deleted afterwards, and that a failed send
 * leaves them in place. pending writes a small JSON report, and restart reruns the application's
 * onCreate and then waits on CrashReporter's executor so the assertions see the finished uploads.
 * Both tests read CrashReporter's static counters and the server's list of received reports, then
 * open CrashActivity to check the status text it shows.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.lanlaren.gcam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;
import unnamed.CrashReporter;

/** Job 3: pending crash reports are uploaded at start and then deleted. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {
    /**
     * Shared by both tests; its crashReports list only grows, so each test counts from a size read
     * before it acts.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    /**
     * The body {"name":"<name>"} lets a received report be matched back to its file name; mkdirs
     * creates the crash folder on first use.
     */
    private static File pending(CameraApp app, String name) throws Exception {
        File report = new File(new File(app.getExternalFilesDir(null), "crash"), name);
        report.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return report;
    }

    private static void restart(CameraApp app) throws Exception {
        app.onCreate();
        // get() blocks until the executor has run this empty task, which is queued after whatever
        // onCreate submitted.
        CrashReporter.executor.submit(() -> { }).get();
    }

    @Test
    public void pendingReportsAreUploadedAndDeleted() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        int before = server.crashReports.size();
        File first = pending(app, "crash_20250101_100000.json");
        File second = pending(app, "crash_20250102_100000_nonfatal.json");
        // The second report is made newer; the check below expects it at the first new index, so
        // the newest report goes up first.
        first.setLastModified(1_000_000L);
        second.setLastModified(2_000_000L);
        restart(app);

        assertEquals(before + 2, server.crashReports.size());
        assertTrue(server.crashReports.get(before).contains("crash_20250102"));
        assertTrue(!first.exists() && !second.exists());
        assertEquals(2, CrashReporter.uploadedCount);
        // The two new reports sit at indices before and before + 1, so with 4 earlier reports the
        // last URL ends in /api/gcam/crash/5.
        assertEquals(server.baseUrl + "/api/gcam/crash/" + (before + 1), CrashReporter.lastUrl);

        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class).setup().get();
        assertEquals(app.getString(R.string.crash_uploaded), ((TextView) screen.findViewById(R.id.crash_status)).getText().toString());
        // Copy link must put lastUrl on the clipboard and finish the screen.
        screen.findViewById(R.id.crash_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(CrashReporter.lastUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedUploadKeepsTheReport() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        File report = pending(app, "crash_20250103_100000.json");
        int closedPort;
        // Binding port 0 takes a free port from the OS; closing the socket leaves a port nothing
        // listens on, so the upload's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiServer.BASE_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            restart(app);
        } finally {
            // In finally, so the server is started again whether or not restart throws.
            ApiServer.start();
        }
        assertTrue(report.exists());
        assertEquals(0, CrashReporter.uploadedCount);
        // One report tried and none sent, so the file stays on disk.
        assertEquals(1, CrashReporter.attemptedCount);
        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class).setup().get();
        assertEquals(app.getString(R.string.crash_upload_failed), ((TextView) screen.findViewById(R.id.crash_status)).getText().toString());
    }
}
