package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * A background job tagged by kind. Kind 18 sends the settings screen's device report and hands
 * the link, or the error, to the main thread (MultiTaskRunnable kind 7).
 */
public final class TaggedTask implements Runnable {
    public final int kind;
    public final Object context;
    public final Object payload;

    public TaggedTask(int kind, Object context, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void run() {
        Context ctx = (Context) context;
        String url = null;
        String error = null;
        try {
            JSONObject report = CrashHandler.buildReport(ctx, Thread.currentThread(),
                    new RuntimeException("Device report"), false, "device_report");
            url = JsonRequests.send(ctx, "POST", "/api/gcam/device-report", report, null).optString("url", "");
            Logger2.log(2, "DeviceReport: sent → " + url);
        } catch (Exception e) {
            Logger2.log(3, "DeviceReport: failed: " + e);
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        BackgroundExecutor.handler.post(new MultiTaskRunnable(payload, error, url, 7));
    }
}
