/*
 * Keeps, for each camera key, a map from ISO bucket to a running noise fit, loading a camera's
 * saved JSON file the first time that key is used. recordAndBlend is the entry point: it loads the
 * key, adds the new fit to the entry for the rounded ISO, saves, and returns the blended model.
 * Every public method is synchronized on the single instance, so the two maps are only touched
 * under its lock, while file writes run later on a background thread.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Per-camera noise models learned from merged bursts. cameraKey names the camera that is open now
 * (its id, plus "_phys" and the physical id when one is used). Each camera's fits are kept by ISO
 * bucket (bucketIndex holds the bucket width) and saved as JSON under files/dynamic_noise/.
 */
public final class DynamicNoiseStore {
    public static final DynamicNoiseStore INSTANCE = new DynamicNoiseStore();
    public static final int DEFAULT_BUCKET = 100;
    public static volatile String cameraKey;
    /**
     * While this is null, file() gives null, so nothing is read or written and models live only in
     * memory.
     */
    public volatile Context appContext;
    /**
     * Camera key to ISO bucket width; models maps the same camera key to a map of ISO key to
     * NoiseStoreEntry.
     */
    public final HashMap bucketIndex = new HashMap();
    public final HashMap models = new HashMap();
    /**
     * A single thread runs the writes one at a time, in the order save queued them.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor(new DynamicNoiseThreadFactory());

    /** The ISO rounded to the bucket width, at least one bucket: ISO 430 in buckets of 100 is "400". */
    public static String keyFor(int iso, Integer bucket) {
        // A low ISO never rounds to zero: ISO 20 in buckets of 100 gives round(0.2) = 0, raised to
        // 1, so "100".
        return String.valueOf(Math.max(1, Math.round(iso / (float) bucket)) * bucket);
    }

    private File file(String key) {
        Context context = appContext;
        return context == null ? null : new File(new File(context.getFilesDir(), "dynamic_noise"), key + ".json");
    }

    public final synchronized void ensureLoaded(String key) {
        // A key is loaded only once; later calls use the maps in memory and never re-read the
        // file.
        if (models.containsKey(key)) {
            return;
        }
        HashMap entries = new HashMap();
        int bucket = DEFAULT_BUCKET;
        File file = file(key);
        if (file != null && file.exists()) {
            try {
                JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                bucket = root.optInt("bucket", DEFAULT_BUCKET);
                JSONObject saved = root.getJSONObject("models");
                for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                    String isoKey = it.next();
                    JSONObject model = saved.getJSONObject(isoKey);
                    NoiseStoreEntry entry = new NoiseStoreEntry();
                    entry.noiseS = model.getDouble("s");
                    entry.noiseO = model.getDouble("o");
                    entry.count = model.getInt("n");
                    entry.time = model.getDouble("t");
                    entries.put(isoKey, entry);
                }
            } catch (IOException | JSONException e) {
                Logger2.log(3, "DynamicNoiseStore: " + file + " unreadable, starting empty: " + e.getMessage());
                // A damaged file drops any entries already read, so the camera starts with an
                // empty map.
                entries.clear();
            }
        }
        bucketIndex.put(key, bucket);
        models.put(key, entries);
    }

    /** Records a fit for the camera and ISO, saves the store, and returns the blended model. */
    public final synchronized BlendedNoiseModel recordAndBlend(String camera, int iso, float noiseS, float noiseO,
                                                               double timeSec) {
        // A null camera shares the "default" key.
        String key = camera == null ? "default" : camera;
        ensureLoaded(key);
        Map entries = (Map) models.get(key);
        String isoKey = keyFor(iso, (Integer) bucketIndex.get(key));
        NoiseStoreEntry entry = (NoiseStoreEntry) entries.get(isoKey);
        if (entry == null) {
            entry = new NoiseStoreEntry();
            entries.put(isoKey, entry);
        }
        entry.add(noiseS, noiseO, timeSec);
        // The store is saved on every recorded fit.
        save(key);
        return entry.toModel();
    }

    private void save(String key) {
        File file = file(key);
        if (file == null) {
            return;
        }
        try {
            // The JSON text is built here, under the lock, so the background write gets a fixed
            // string instead of reading the live map.
            JSONObject saved = new JSONObject();
            for (Object e : ((Map) models.get(key)).entrySet()) {
                Map.Entry item = (Map.Entry) e;
                NoiseStoreEntry entry = (NoiseStoreEntry) item.getValue();
                saved.put((String) item.getKey(), new JSONObject().put("s", entry.noiseS).put("o", entry.noiseO)
                        .put("n", entry.count).put("t", entry.time));
            }
            String text = new JSONObject().put("bucket", bucketIndex.get(key)).put("models", saved).toString();
            io.execute(() -> {
                try {
                    // Creates the dynamic_noise folder on the first write.
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                } catch (IOException ex) {
                    Logger2.log(3, "DynamicNoiseStore: saving " + file + " failed: " + ex.getMessage());
                }
            });
        } catch (JSONException e) {
            Logger2.log(3, "DynamicNoiseStore: " + key + " not saved: " + e.getMessage());
        }
    }
}
