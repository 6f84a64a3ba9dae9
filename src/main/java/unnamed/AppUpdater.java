/*
 * Fetches update data over HTTP and opens links in a viewing activity. fetchJson runs a blocking
 * GET with app and device headers and returns the root's "data" object. The device id is read once
 * from ANDROID_ID and cached in deviceId. setStatus stores a status and posts a SwitchRunnable
 * with it and the current updateInfo to the main thread through mainHandler. compareVersions and
 * optStringOrDefault are pure helpers, and bgExecutor has a single thread, so tasks queued there
 * run one at a time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanlaren.gcam.app.CameraApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新检查: 从更新服务器拉取 JSON (取 "data" 字段), 并打开下载链接。
 */
public final class AppUpdater {

    public volatile UpdateEvent updateInfo;

    /** Gets each status on the main thread; the settings screen or the camera screen sets it. */
    public volatile SheetController callback;

    // ── 纯工具 ────────────────────────────────────────────────────────────────
    public static String optStringOrDefault(String key, String def,
                                            JSONObject s) {
        // Falls back to def when the object is null, the key is absent, or the key maps to JSON
        // null, and consults optString only otherwise.
        if (s != null && s.has(key) && !s.isNull(key)) {
            return s.optString(key, def);
        }
        return def;
    }

    /** 语义化版本比较: <0 a<b, 0 相等, >0 a>b。逐段 int, 缺段或非数字当 0。
     *  例 compareVersions("1.8.6","1.8.6")=0; compareVersions("1.8.10","1.8.9")>0。 */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Walks the longer of the two segment lists, and a missing segment counts as 0, so "1.2"
        // equals "1.2.0".
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x, y;
            String sa = null, sb = null;
            if (i < pa.length) sa = pa[i];
            if (i < pb.length) sb = pb[i];
            x = 0;
            if (sa != null) {
                try { x = Integer.parseInt(sa.trim()); } catch (Exception e) { x = 0; }
            }
            y = 0;
            if (sb != null) {
                try { y = Integer.parseInt(sb.trim()); } catch (Exception e) { y = 0; }
            }
            // Returns the raw difference of the first unequal segment, and only its sign matters.
            // For example, "2.0" against "1.9.9" gives 2 - 1 = 1, and "1.x" against "1.2" gives 0
            // - 2 = -2 because "x" fails to parse.
            if (x != y) return x - y;
        }
        return 0;
    }


    /**
     * Volatile, so a value written by setStatus on one thread is visible to readers on other
     * threads.
     */
    public volatile int status = 1;


    public volatile String deviceId = null;

    /** 更新状态, 并在主线程通知回调。 */
    public final void setStatus(int newStatus) {
        status = newStatus;
        // Reads updateInfo once, so the posted runnable carries one snapshot even if another
        // thread replaces the field before it runs.
        UpdateEvent info = this.updateInfo;
        mainHandler.post(new SwitchRunnable(this, newStatus, info, 1));
    }

    public final ExecutorService bgExecutor =
            Executors.newSingleThreadExecutor();
    public final Handler        mainHandler =
            new Handler(Looper.getMainLooper());
    public final Context        ctx;


    public final JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpURLConnection conn = null;
        try {
            // Relative paths are joined to baseUrl() by plain concatenation, with no separator
            // added.
            String fullUrl = url.startsWith("http")
                    ? url : baseUrl() + url;
            conn = (HttpURLConnection) (new URL(fullUrl)).openConnection();
            conn.setRequestMethod("GET");
            // The connection blocks for up to these timeouts, so on Android the call belongs off
            // the main thread, for example on bgExecutor.
            conn.setConnectTimeout(30_000);
            conn.setReadTimeout(30_000);
            conn.setRequestProperty("Authorization",
                    "Bearer <API_KEY>");

            conn.setRequestProperty("Accept",             "application/json");
            conn.setRequestProperty("X-Platform",         "Android");

            conn.setRequestProperty("X-App-Version",      "1.8.6");
            conn.setRequestProperty("X-Channel",          "sideload");
            conn.setRequestProperty("X-App-Name",         "AGC Camera");

            // ── 设备指纹 headers ─────────────────────────────────
            String devId = this.deviceId;
            // The id is read lazily on the first fetch. A failed or null read caches an empty
            // string, and that empty id suppresses all device headers on this and later calls.
            if (devId == null) {
                String newId = null;
                try {
                    newId = Settings.Secure.getString(
                            ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    Logger2.log(3, CameraUtils2.concatException(
                            "AppUpdate: ANDROID_ID read failed: ", e));
                }
                if (newId == null) newId = "";
                deviceId = newId;
                devId    = newId;
            }
            if (!devId.isEmpty()) {
                conn.setRequestProperty("X-Device-Id", devId);
                String model = Build.MODEL;
                conn.setRequestProperty("X-Device-Model",
                        model == null ? "" : model.replaceAll("[^\\x20-\\x7E]", ""));
                conn.setRequestProperty("X-OS-Version",
                        String.valueOf(Build.VERSION.SDK_INT));

                String rawLang = Locale.getDefault().toLanguageTag();
                String safeLang = rawLang == null
                        ? "" : rawLang.replaceAll("[^\\x20-\\x7E]", "");
                conn.setRequestProperty("X-Locale", safeLang);
            }

            int code = conn.getResponseCode();
            // Any status other than 200 throws, including other 2xx codes, and the finally block
            // still disconnects.
            if (code != 200) throw new IllegalStateException("HTTP " + code + " for "+url);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096]; int n;
            while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
            in.close();
            // The whole body is buffered and decoded as UTF-8. A body that is not a JSON object
            // throws JSONException.
            JSONObject root = new JSONObject(bos.toString("UTF-8"));
            // Returns null when the root has no "data" object.
            return root.optJSONObject("data");
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The update host: https://updates.example unless the system property agc.updates.base names another. */
    public static String baseUrl() {
        return System.getProperty("agc.updates.base", "https://updates.example");
    }

    public final void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because ctx is the application context and not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Exception e) {
            // Failures, such as no app able to handle the URL, are logged and not rethrown.
            Logger2.log(4, "AppUpdate: open url failed " + url + ": " + e);
        }
    }

    public AppUpdater(CameraApp host) {
        this.ctx         = host.getApplicationContext();
    }

}
