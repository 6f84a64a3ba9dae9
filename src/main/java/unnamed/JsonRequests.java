package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own API: JSON requests to the server that baseUrl names, run off the main thread with
 * their outcome posted back to it.
 */
public final class JsonRequests {
    /** Where the outcome of a request is delivered (ImaxPanoramaTask kind 2). */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private JsonRequests() {}

    /**
     * The API's base URL: https://api.example unless the system property agc.api.base names
     * another server.
     */
    public static String baseUrl() {
        return System.getProperty("agc.api.base", "https://api.example");
    }

    /** A JSON object from alternating keys and values, e.g. ("email", a, "password", b). */
    public static JSONObject buildObject(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException nullKey) {
            throw new IllegalArgumentException(nullKey);
        }
        return json;
    }

    /** Runs the request on a background thread; the callback gets its result on the main thread. */
    public static void execute(ResultCallback5 callback, ApiCallable request) {
        executor.execute(new ImaxPanoramaTask(2, request, callback));
    }

    /**
     * One request: body (or none) sent as JSON, token (or none) as the bearer. Returns the JSON
     * answer, an empty object when the server sends none; a status other than 2xx throws
     * ErrorResult with that status and the server's message.
     */
    public static JSONObject send(Context context, String method, String path, JSONObject body, String token)
            throws IOException, JSONException, ErrorResult {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestProperty("Accept", "application/json");
            if (token != null && !token.isEmpty()) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            String text = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
            if (code / 100 != 2) {
                String message = "HTTP " + code;
                try {
                    message = new JSONObject(text).optString("message", message);
                } catch (JSONException notJson) {
                    // the status alone tells what went wrong
                }
                throw new ErrorResult(code, message);
            }
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            c.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
