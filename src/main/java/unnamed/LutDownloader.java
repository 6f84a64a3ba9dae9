package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Store downloads: one at a time on their own thread, and an index (lut_index.json in the LUT
 * folder) from store id to the file that the download was saved as.
 */
public final class LutDownloader {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Loaded on first use; read and changed under the class lock. */
    public static JSONObject index;

    private LutDownloader() {}

    public static JSONObject loadIndex() {
        File file = new File(Dirs.getLutsDir(), "lut_index.json");
        if (file.isFile()) {
            try {
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger2.log(3, "LutStore: index unreadable, starting a new one: " + e);
            }
        }
        return new JSONObject();
    }

    public static void saveIndex(JSONObject json) {
        try {
            Files.write(new File(Dirs.getLutsDir(), "lut_index.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.log(3, "LutStore: index write failed: " + e);
        }
    }

    /** The downloaded file of a store LUT, or null when it was never downloaded or is gone. */
    public static synchronized File getCachedFile(int id) {
        if (index == null) index = loadIndex();
        String name = index.optString(String.valueOf(id), "");
        if (name.isEmpty()) return null;
        File file = new File(Dirs.getLutsDir(), name);
        return file.isFile() ? file : null;
    }
}
