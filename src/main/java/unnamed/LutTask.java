/*
 * Runnable that sends one POST request for a LUT id: action 0 posts it to /process, and any other
 * action posts it to /count tagged as a download. Failures are caught and logged at level 3, not
 * rethrown.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class LutTask implements Runnable {
    // 0 = add to my list, anything else = report a download
    public final int action;
    public final int lutId;

    public LutTask(int lutId, int action, Context context) {
        this.action = action;
        this.lutId = lutId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                int id = this.lutId;
                try {
                    JSONObject body = new JSONObject();
                    // The body is a JSON object such as {"lutid": 7}; the download report adds
                    // "type": "download".
                    body.put("lutid", id);
                    BackgroundExecutor.sendRequest("POST", "/process", body);
                    return;
                } catch (Exception e) {
                    // Catching Exception here also covers a JSON error raised before the request
                    // is sent.
                    Logger2.log(3, "LutStore: add #" + id + " to my list failed: " + e);
                    return;
                }
            default:
                int id2 = this.lutId;
                try {
                    JSONObject body = new JSONObject();
                    body.put("lutid", id2);
                    body.put("type", "download");
                    BackgroundExecutor.sendRequest("POST", "/count", body);
                    return;
                } catch (Exception e) {
                    Logger2.log(3, CameraUtils2.concatException("LutStore: download count report failed: ", e));
                    return;
                }
        }
    }
}
