package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanlaren.gcam.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;
import unnamed.CrashReporter;

/** Job 2: an uncaught exception leaves a crash report and opens the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    /** What the crash handler hands on to: the handler that was installed before the app's. */
    static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void setUp() throws Exception {
        ApiServer.start();
        // Installed in BeforeClass, so this handler is in place when the app installs its own
        // crash handler on top of it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    @Test
    public void uncaughtExceptionSavesReportAndOpensCrashScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Blocks until an empty task on CrashReporter.executor has run, so the executor has
        // reached that point before the crash.
        CrashReporter.executor.submit(() -> { }).get();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread worker = new Thread(() -> { throw boom; }, "worker");
        worker.start();
        // join returns only after the uncaught exception has gone through the handlers on the
        // dying thread.
        worker.join();

        // The exact exception object must reach the earlier handler, once.
        assertEquals(List.of(boom), handedOn);
        File[] reports = new File(app.getExternalFilesDir(null), "crash").listFiles();
        // Exactly one report may exist, named crash_, eight digits, an underscore, six digits and
        // .json.
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().matches("crash_\\d{8}_\\d{6}\\.json"));
        JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("IllegalStateException", report.getString("type"));
        assertEquals("boom", report.getString("reason"));
        // The report names the thread that threw.
        assertEquals("worker", report.getJSONObject("android").getString("thread"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), opened.getComponent().getClassName());
        // The crash screen's intent must carry a stack trace that contains the message.
        assertTrue(opened.getStringExtra("com.lanlaren.gcam.EXTRA_STACK_TRACE").contains("boom"));

        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, opened).setup().get();
        // Nothing was pending when the app started: the status line says the report was saved.
        assertEquals(app.getString(R.string.crash_saved), ((TextView) screen.findViewById(R.id.crash_status)).getText().toString());
        screen.findViewById(R.id.crash_copy_link).performClick();
        // Before any upload link exists, copy shows the not-ready toast.
        assertEquals(app.getString(R.string.crash_link_not_ready), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.crash_app_info).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertNotNull(details);
        // App info opens the system details screen for the app.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        screen.findViewById(R.id.crash_close).performClick();
        // Close finishes the crash screen.
        assertTrue(screen.isFinishing());
    }
}
