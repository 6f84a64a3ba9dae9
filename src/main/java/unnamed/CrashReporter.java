package unnamed;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Uploads saved crash reports to the app's server. InitTask kind 3 publishes the outcome of the
 * start-up upload here, and tells the crash screen through reporter.
 */
public final class CrashReporter {
    /** Runs the uploads, one at a time. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The crash screen's status line while it is open. */
    public static volatile CrashInfoBinder reporter;

    /** Outcome of the last start-up upload; attemptedCount stays -1 until it finishes. */
    public static volatile int uploadedCount;
    public static volatile int attemptedCount = -1;
    public static volatile String lastUrl;

    private CrashReporter() {}

    /**
     * Sends one saved report. Returns the link the server gives to it ("" when it gives none), or
     * null when the upload failed and the file should be kept.
     */
    public static String upload(Context context, File report) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
            return JsonRequests.send(context, "POST", "/api/gcam/crash", json, null).optString("url", "");
        } catch (Exception e) {
            Logger2.log(3, "CrashReporter: upload of " + report.getName() + " failed: " + e);
            return null;
        }
    }
}
