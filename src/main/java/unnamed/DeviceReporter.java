package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * The settings screen's device report: the report is built from this device's details, sent to
 * the app's server, and the answer (the report's link) goes back on the main thread
 * (ImaxPanoramaTask kind 18).
 */
public final class DeviceReporter {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DeviceReporter() {}

    public static JSONObject buildDeviceReport(Context context) throws Exception {
        return CrashHandler.buildReport(context, Thread.currentThread(), new RuntimeException("Device report"), false, "device_report");
    }

    /** Sends the report's JSON text and returns the link the server gives it. */
    public static String sendReport(String report) throws Exception {
        return JsonRequests.send(null, "POST", "/api/gcam/device-report", new JSONObject(report), null).optString("url", "");
    }
}
