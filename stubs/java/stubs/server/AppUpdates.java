package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's update host (https://updates.example) and its device report upload:
 * it answers from the release that it holds, which a caller sets, and keeps the reports sent to it.
 * <pre>
 *   GET  /api/app/force-update-config  {"data":{"force_update","minimum_version"}}
 *   GET  /api/app/latest-version       {"data":{"latest_version","release_notes","download_url"}}
 *   POST /api/gcam/device-report       stores a device report, answers {"url": its link}
 *   GET  /api/gcam/device-report/N     a stored device report
 * </pre>
 */
public final class AppUpdates {
    private final String baseUrl;

    /** The newest release; null or empty when there is none. */
    public volatile String latestVersion = "1.8.6";
    public volatile String releaseNotes = "";
    public volatile String downloadUrl;
    /** Versions below minimumVersion must update when forceUpdate is set. */
    public volatile boolean forceUpdate;
    public volatile String minimumVersion = "1.0.0";
    /** Device reports as received; a report's id is its index. */
    public final List<String> deviceReports = new CopyOnWriteArrayList<>();

    public AppUpdates(String baseUrl) {
        this.baseUrl = baseUrl;
        this.downloadUrl = baseUrl + "/download";
    }

    public void register(HttpServer http) {
        http.createContext("/api/app/force-update-config", ex -> answer(ex, () -> new JSONObject()
                .put("force_update", forceUpdate).put("minimum_version", minimumVersion)));
        http.createContext("/api/app/latest-version", ex -> answer(ex, () -> new JSONObject()
                .put("latest_version", latestVersion).put("release_notes", releaseNotes)
                .put("download_url", downloadUrl)));
        http.createContext("/api/gcam/device-report", this::deviceReport);
    }

    private interface Data {
        JSONObject get() throws JSONException;
    }

    private void answer(HttpExchange ex, Data data) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            ApiServer.respond(ex, 405, "text/plain", "");
            return;
        }
        try {
            ApiServer.respond(ex, 200, "application/json", new JSONObject().put("data", data.get()).toString());
        } catch (JSONException e) {
            ApiServer.respond(ex, 500, "text/plain", e.toString());
        }
    }

    private void deviceReport(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/api/gcam/device-report")) {
            int id;
            synchronized (deviceReports) {
                deviceReports.add(ApiServer.readBody(ex));
                id = deviceReports.size() - 1;
            }
            ApiServer.respond(ex, 200, "application/json", "{\"url\":\"" + baseUrl + "/api/gcam/device-report/" + id + "\"}");
        } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/api/gcam/device-report/\\d+")) {
            int id = Integer.parseInt(path.substring("/api/gcam/device-report/".length()));
            if (id < deviceReports.size()) ApiServer.respond(ex, 200, "application/json", deviceReports.get(id));
            else ApiServer.respond(ex, 404, "text/plain", "no report " + id);
        } else {
            ApiServer.respond(ex, 404, "text/plain", "");
        }
    }
}
