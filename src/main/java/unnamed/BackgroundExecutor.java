package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background work of the LUT store and the avatars: the shared worker pool, the main-thread
 * handler that results go back through, and the store's requests, which carry the session token
 * when there is one.
 */
public final class BackgroundExecutor implements Executor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** GET path?query from the app's API. */
    public static JSONObject request(String path, String query) throws IOException, JSONException, ErrorResult {
        return JsonRequests.send(null, "GET", query == null ? path : path + "?" + query, null, SessionManager.getToken());
    }

    public static JSONObject sendRequest(String method, String path, JSONObject body) throws IOException, JSONException, ErrorResult {
        return JsonRequests.send(null, method, path, body, SessionManager.getToken());
    }

    /**
     * Saves url into file, reporting progress as it goes; a failed download leaves no file. Links
     * that start with "/" are on the API's own server.
     */
    public static void download(String url, File file, DispatchTask2 progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? JsonRequests.baseUrl() + url : url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
            long total = c.getContentLengthLong();
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    progress.onDownloadProgress(done, total);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        } finally {
            c.disconnect();
        }
    }
}
