/*
 * Grab-bag of static helpers built around three jobs. Camera and rendering code write diagnostic
 * values into the shared volatile fields, and buildDebugState copies them into one JSON object.
 * Camera profiles are exported to JSON and zip bundles and imported back: exportProfileJson
 * reduces LUT paths to bare file names, zipProfiles packs the referenced LUT files under "luts/",
 * and importZip plus resolveLutPaths rebind those names to the local LUT directory.
 * getLutThumbnail renders LUT previews by running a shared sample bitmap, cached under the class
 * lock, through a 3D LUT, and caches the result on disk. The rest are small decoding, colour and
 * Android compatibility wrappers.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members, so it works as a namespace and is never instantiated
 * directly.
 */
public abstract class Breadcrumbs {
    /**
     * Diagnostic fields are written from other threads and read by buildDebugState. Being volatile
     * makes each read see the latest write, but the whole set is not read as one atomic snapshot.
     */
    public static volatile int postRawBoost = -1;
    public static volatile String blackLevelUsed = "";
    public static volatile int sessionOutputs;
    public static volatile String iszGates;
    /**
     * Each *Ms timestamp is compared against SystemClock.uptimeMillis in buildDebugState, so
     * writers must use that clock. A value of 0 means never set.
     */
    public static volatile long captureStartMs;
    public static volatile int zslMaxImages;
    /**
     * Together with bracketingCurrent, this is reported as "current/total" in buildDebugState.
     * Both default to -1, giving "-1/-1" until set.
     */
    public static volatile int bracketingTotal = -1;
    public static volatile String physCameraId;
    public static volatile int lastCameraError = -1;
    public static volatile String deviceSpecificSource = "none";
    public static volatile boolean cameraOpen;
    public static volatile String openedCameraId;
    public static volatile boolean captureInFlight;
    public static volatile long resumeMs;
    public static volatile int zslGrallocMb;
    public static volatile int surfaceGeneration;
    public static volatile long lastCameraErrorMs;
    public static volatile String rawFmt;
    public static volatile String glVersion;
    public static volatile String deviceSpecificIds = "";
    public static volatile int cameraOpenFailures;
    /**
     * Optional; when it stays null, buildDebugState reports avail_mem_mb as -1.
     */
    public static volatile ActivityManager activityManager;
    public static volatile int zslRingDesired;
    public static volatile long lensSwitchMs;
    public static volatile int totalMemMb;
    public static volatile int bracketingCurrent = -1;
    public static volatile long pauseMs;
    public static volatile int zslRingHeldAtError = -1;
    public static volatile String rawSize;
    public static volatile long stCreatedMs;
    public static volatile String zslMode = "attached";
    public static volatile boolean lowRam;
    public static volatile long framesThisGeneration;
    /**
     * lutThumbnailSize and lutThumbnail form the single-entry cache behind loadLutThumbnail. They
     * are not volatile and are only touched while holding the class lock.
     */
    public static int lutThumbnailSize;
    public static volatile int hdreStateAtError = -1;
    public static volatile int cameraOpenAttempts;
    public static volatile String rawHubModeAtError = "";
    public static volatile String previewSize;
    public static volatile String analysisStream = "?";
    public static volatile int zslRing;
    public static volatile String glRenderer;
    public static Bitmap lutThumbnail;

    /**
     * ActivityCompat's request: null or empty entries throw. Below API 33, POST_NOTIFICATIONS
     * entries are skipped, and when every entry is skipped no request is made.
     */
    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Matches the base LUT key, each mode-level key and each mode-plus-lens key built by
     * CameraPrefs.buildKey. With no lens ids, only the base and mode-level keys match. The cost
     * grows as 3 × (1 + lens count) string builds per call.
     */
    public static boolean isLutPathKey(String key) {
        if (key.equals("pref_lut_path_key")) {
            return true;
        }
        String[] modes = CameraPrefs.MODES;
        // Reads exactly the first three entries of CameraPrefs.MODES, so that array must hold at
        // least three.
        for (int m = 0; m < 3; m++) {
            String mode = modes[m];
            if (key.equals(CameraPrefs.buildKey("pref_lut_path_key", mode, null))) {
                return true;
            }
            for (String lensId : CameraPrefs.lensIds) {
                if (key.equals(CameraPrefs.buildKey("pref_lut_path_key", mode, lensId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the sample image scaled to sizePx × sizePx, reusing the cached bitmap when the size
     * matches. The bitmap is shared with every caller, so callers must not modify or recycle it.
     * Recycling it anyway forces a fresh decode on the next call.
     */
    public static synchronized Bitmap loadLutThumbnail(Context ctx, int sizePx) throws IOException {
        Bitmap scaled;
        synchronized (Breadcrumbs.class) {
            Bitmap bitmap = lutThumbnail;
            // The cache misses when nothing is cached, when a different size was requested last
            // time, or when someone recycled the shared bitmap.
            if (bitmap != null && lutThumbnailSize == sizePx && !bitmap.isRecycled()) {
                scaled = lutThumbnail;
            } else {
                InputStream in = ctx.getAssets().open("luts/thumb_sample.png");
                try {
                    Bitmap src = BitmapFactory.decodeStream(in);
                    // The stream is closed right after decoding and before the null check, so a
                    // failed decode still releases the asset.
                    if (in != null) {
                        in.close();
                    }
                    if (src == null) {
                        throw new IOException("LutThumbnailCache: cannot decode assets/luts/thumb_sample.png");
                    }
                    // Always produces a square bitmap, distorting the sample if it is not square.
                    Bitmap scaled2 = Bitmap.createScaledBitmap(src, sizePx, sizePx, true);
                    // createScaledBitmap can hand back the source itself when no scaling is
                    // needed. Recycling in that case would destroy the bitmap being cached.
                    if (scaled2 != src) {
                        src.recycle();
                    }
                    lutThumbnail = scaled2;
                    lutThumbnailSize = sizePx;
                    scaled = scaled2;
                } catch (Throwable th) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            }
        }
        return scaled;
    }

    /**
     * Stores surrounding text and selection into EditorInfo extras under the key strings androidx
     * EditorInfoCompat uses. extras is created first when absent.
     */
    public static void applyContentSurrounding(EditorInfo outAttrs, CharSequence surroundingText, int cursorPositionInText, int anchorPositionInText) {
        if (outAttrs.extras == null) {
            outAttrs.extras = new Bundle();
        }
        // Copies the text into a new SpannableStringBuilder, so later edits to the caller's text
        // do not change what is stored. Null is stored as null.
        SpannableStringBuilder surroundingTextSafe = surroundingText != null ? new SpannableStringBuilder(surroundingText) : null;
        outAttrs.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingTextSafe);
        outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", cursorPositionInText);
        outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", anchorPositionInText);
    }

    /**
     * Resolves attr against the context's theme, following references. The raw data field is
     * returned, which stays 0 when the attribute does not resolve.
     */
    public static int resolveThemeAttrData(Context context, int attr) {
        TypedValue attrValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, attrValue, true);
        return attrValue.data;
    }

    /**
     * Maps 0..1 to 0..255 with rounding. For example, 0.5 × 255 = 127.5, which rounds to 128, and
     * 1.2 clamps to 1 and gives 255. NaN passes through clamp01 and Math.round turns it into 0.
     */
    public static int toColorByte(float v) {
        int color = Math.round(clamp01(v) * 255.0f);
        if (color < 0) {
            return 0;
        }
        if (color > 255) {
            return 255;
        }
        return color;
    }

    /**
     * Looks attr up in the framework Animation_Activity style and returns its resource id, or -1
     * when the style does not define it.
     */
    public static int resolveStyleResourceId(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resId = typedArray.getResourceId(0, -1);
        // Recycling returns the TypedArray to the framework pool; it must happen before the method
        // returns.
        typedArray.recycle();
        return resId;
    }

    /**
     * Every comparison with NaN is false, so NaN comes back unchanged.
     */
    public static float clamp01(float v) {
        return v < 0.0f ? 0.0f : v > 1.0f ? 1.0f : v;
    }

    /**
     * Snapshot for debugging. Absent strings become "", each timestamp becomes milliseconds
     * elapsed since it was set, and available and native-heap memory are added in MB.
     */
    public static JSONObject buildDebugState() throws JSONException {
        long now = SystemClock.uptimeMillis();
        // A timestamp left at 0 is written as -1 rather than as the current uptime. For example,
        // with resumeMs = 5000 and now = 8000, ms_since_resume is 3000.
        JSONObject state = new JSONObject().put("gl_renderer", glRenderer != null ? glRenderer : "").put("gl_version", glVersion != null ? glVersion : "").put("surface_generation", surfaceGeneration).put("frames_this_generation", framesThisGeneration).put("ms_since_st_created", stCreatedMs == 0 ? -1L : now - stCreatedMs).put("ms_since_resume", resumeMs == 0 ? -1L : now - resumeMs).put("ms_since_pause", pauseMs == 0 ? -1L : now - pauseMs).put("camera_open", cameraOpen).put("preview_size", previewSize != null ? previewSize : "").put("total_mem_mb", totalMemMb).put("low_ram", lowRam).put("zsl_ring", zslRing).put("zsl_max_images", zslMaxImages).put("raw_size", rawSize != null ? rawSize : "").put("raw_fmt", rawFmt != null ? rawFmt : "").put("zsl_ring_desired", zslRingDesired).put("zsl_gralloc_mb", zslGrallocMb).put("zsl_mode", zslMode).put("opened_camera_id", openedCameraId != null ? openedCameraId : "").put("phys_camera_id", physCameraId != null ? physCameraId : "").put("session_outputs", sessionOutputs).put("isz_gates", iszGates != null ? iszGates : "").put("post_raw_boost", postRawBoost).put("black_level_used", blackLevelUsed != null ? blackLevelUsed : "").put("last_camera_error", lastCameraError).put("ms_since_camera_error", lastCameraErrorMs == 0 ? -1L : now - lastCameraErrorMs).put("ms_since_capture_start", captureStartMs == 0 ? -1L : now - captureStartMs).put("capture_in_flight", captureInFlight).put("hdre_state_at_error", hdreStateAtError).put("raw_hub_mode_at_error", rawHubModeAtError).put("bracketing_at_error", bracketingCurrent + "/" + bracketingTotal).put("zsl_ring_held_at_error", zslRingHeldAtError).put("camera_open_attempts", cameraOpenAttempts).put("camera_open_failures", cameraOpenFailures).put("device_specific_source", deviceSpecificSource != null ? deviceSpecificSource : "").put("device_specific_ids", deviceSpecificIds != null ? deviceSpecificIds : "").put("analysis_stream", analysisStream != null ? analysisStream : "").put("ms_since_lens_switch", lensSwitchMs == 0 ? -1L : now - lensSwitchMs);
        int availMemMb = -1;
        // Any failure while querying memory is swallowed, so avail_mem_mb stays -1 instead of
        // breaking the whole snapshot.
        try {
            ActivityManager am = activityManager;
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                availMemMb = (int) (mi.availMem / 1048576);
            }
        } catch (Throwable th) {
        }
        // Integer division truncates, so 1.9 MB of native heap is reported as 1.
        return state.put("avail_mem_mb", availMemMb).put("native_heap_mb", (int) (Debug.getNativeHeapAllocatedSize() / 1048576));
    }

    /**
     * Returns dir/base when free. Otherwise it tries stem_2.json, stem_3.json and so on until a
     * name is unused. For example, with "day.json" taken, the result is "day_2.json". A base
     * without ".json" still gets the ".json" suffix on numbered names.
     */
    public static File uniqueJsonFile(File dir, String base) {
        File f = new File(dir, base);
        if (!f.exists()) {
            return f;
        }
        String stem = base.endsWith(".json") ? base.substring(0, base.length() - 5) : base;
        int i = 2;
        while (true) {
            File f2 = new File(dir, stem + "_" + i + ".json");
            if (!f2.exists()) {
                return f2;
            }
            i++;
        }
    }

    /**
     * Replaces every character outside letters, digits, underscore and hyphen one for one. For
     * example, "My Profile!" becomes "My_Profile_.json".
     */
    public static String toJsonFileName(String name) {
        return name.replaceAll("[^a-zA-Z0-9_-]", "_") + ".json";
    }

    /**
     * The pattern comes from CameraUtils2.concatWithInt using decimals. Locale.US keeps a dot as
     * the decimal separator whatever the device locale.
     */
    public static String formatFixed(int decimals, float value) {
        return String.format(Locale.US, CameraUtils2.concatWithInt(decimals, "%.", "f"), Float.valueOf(value));
    }

    /**
     * Writes the profile JSON to the given File itself and returns that File, or null after
     * logging any failure. The root carries format, _version 4, _name and a local-time _date, plus
     * one object per mode.
     */
    public static File exportProfileJson(File dir, String profileName) {
        try {
            JSONObject root = new JSONObject();
            root.put("format", "GCamAGC-profile");
            root.put("_version", 4);
            root.put("_name", profileName);
            root.put("_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            String[] strArr = CameraPrefs.MODES;
            int total = 0;
            for (int m = 0; m < 3; m++) {
                String mode = strArr[m];
                JSONObject modeObject = new JSONObject();
                LinkedHashMap<String, Object> snap = CameraPrefs.getProfileSnapshot(mode);
                total += snap.size();
                for (Map.Entry<String, Object> e : snap.entrySet()) {
                    // LUT paths keep only the file name, making the profile independent of this
                    // device's directories. resolveLutPaths rebinds them on import, and
                    // zipProfiles packs the named files. The snapshot map is modified in place
                    // before export.
                    if (isLutPathKey(e.getKey()) && (e.getValue() instanceof String) && !((String) e.getValue()).isEmpty()) {
                        e.setValue(new File((String) e.getValue()).getName());
                    }
                }
                CameraUtils.exportConfig(modeObject, snap, mode);
                modeObject.put("tunable_settings", CameraUtils.exportAllSettings(mode));
                root.put(mode, modeObject);
            }
            // The JSON is written pretty-printed with an indent of 2 spaces. A write failure
            // reaches the catch below and returns null.
            try (Writer w = new FileWriter(dir)) {
                w.write(root.toString(2));
            }
            Logger2.log(2, "ProfileManager: wrote v4 → " + dir.getName() + " (" + total + " entries across modes)");
            return dir;
        } catch (Exception e2) {
            Logger2.log(4, "ProfileManager: write failed " + dir.getName(), e2);
            return null;
        }
    }

    /**
     * Writes each existing regular file as a root-level zip entry named by its file name, then
     * adds every referenced LUT once under "luts/". Returns only the number of profile entries.
     * Closing the zip also closes the caller's stream, on success and on failure.
     */
    public static int zipProfiles(ArrayList<File> files, OutputStream oos) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(oos));
        try {
            byte[] buf = new byte[8192];
            int count = 0;
            for (File f : files) {
                if (f != null && f.isFile()) {
                    // Two input files with the same name make ZipOutputStream throw a ZipException
                    // for the duplicate entry, which aborts the whole export.
                    zos.putNextEntry(new ZipEntry(f.getName()));
                    InputStream in = new FileInputStream(f);
                    while (true) {
                        try {
                            int n = in.read(buf);
                            if (n > 0) {
                                zos.write(buf, 0, n);
                            } else {
                                in.close();
                                break;
                            }
                        } catch (Throwable th) {
                            try {
                                in.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    zos.closeEntry();
                    count++;
                }
            }
            // LinkedHashSet drops LUTs shared by several profiles while keeping first-seen order.
            LinkedHashSet<String> luts = new LinkedHashSet<>();
            for (File f2 : files) {
                if (f2 != null && f2.isFile()) {
                    luts.addAll(collectLutNames(f2));
                }
            }
            for (String lutName : luts) {
                // Only the base name of each reference is used. An exported name like "film.cube"
                // and an old absolute path ".../film.cube" both resolve to the same file in the
                // LUT directory.
                File lf = new File(Dirs.getLutsDir(), new File(lutName).getName());
                if (lf.isFile()) {
                    zos.putNextEntry(new ZipEntry("luts/" + lf.getName()));
                    try (InputStream in2 = new FileInputStream(lf)) {
                        while (true) {
                            int n2 = in2.read(buf);
                            if (n2 <= 0) {
                                break;
                            }
                            zos.write(buf, 0, n2);
                        }
                    }
                    zos.closeEntry();
                } else {
                    // A missing LUT is logged and left out. The profile still references it, and
                    // resolveLutPaths clears it on import.
                    Logger2.log(3, "ProfileManager: profile 引用的 LUT 不在了，跳过打包: " + lutName);
                }
            }
            Logger2.log(2, "ProfileManager: zipped " + count + " profiles + " + luts.size() + " luts");
            zos.close();
            return count;
        } catch (Throwable th3) {
            try {
                zos.close();
            } catch (Throwable th4) {
                th3.addSuppressed(th4);
            }
            throw th3;
        }
    }

    /**
     * listFiles returns null when the directory cannot be read, so an empty array is returned
     * instead.
     */
    public static File[] listConfigFiles() {
        File[] result = getConfigsDirectory().listFiles(new ExtensionFilenameFilter(5));
        return result != null ? result : new File[0];
    }

    /**
     * Creates the configs directory under the app files directory on first use.
     */
    public static File getConfigsDirectory() {
        File dir = new File(CameraUtils.getAppFilesDir(), "configs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Reads the whole file and returns its _name field. When _name is missing or empty, or on any
     * read or parse error, it returns the file name minus ".json".
     */
    public static String readProfileName(File file) {
        String fileName = file.getName();
        // The ".json" test is case-insensitive. For example, "Day.JSON" gives the fallback "Day".
        String fallback = fileName.toLowerCase(Locale.US).endsWith(".json") ? fileName.substring(0, fileName.length() - 5) : fileName;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                try {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                } catch (Throwable th) {
                    try {
                        br.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            br.close();
            String name = new JSONObject(sb.toString()).optString("_name", "");
            return name.isEmpty() ? fallback : name;
        } catch (Exception e) {
            Logger2.log(3, "ProfileManager: 读不出 " + file.getName() + " 的 _name，用文件名: " + e);
            return fallback;
        }
    }

    /**
     * Accepts two layouts: one object per mode at the root, or a flat layout with global or
     * per_lens at the root. The flat layout is imported into the "photo" mode only. Returns false
     * when neither layout is present or on any exception.
     */
    public static boolean importProfile(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
            }
            JSONObject root = new JSONObject(sb.toString());
            // A file may match both tests. In that case the per-mode branch wins and root-level
            // sections are ignored.
            boolean isV3 = root.has("photo") || root.has("portrait") || root.has("night");
            boolean isV12 = (root.optJSONObject("global") != null) || (root.optJSONObject("per_lens") != null);
            if (!isV3 && !isV12) {
                Logger2.log(4, "ProfileManager: " + file.getName() + " 不是合法的 profile（无 photo/portrait/night 或 global/per_lens 段），拒绝导入");
                return false;
            }
            LinkedHashMap<String, Object> preferences = new LinkedHashMap<>();
            LinkedHashMap<String, Object> tunables = new LinkedHashMap<>();
            int total = 0;
            if (isV3) {
                String[] modes = CameraPrefs.MODES;
                for (int m = 0; m < 3; m++) {
                    String str = modes[m];
                    JSONObject modeObject = root.optJSONObject(str);
                    if (modeObject != null) {
                        total += CameraUtils.importConfig(modeObject, preferences, str);
                        JSONObject tunableSettingsObject = modeObject.optJSONObject("tunable_settings");
                        if (tunableSettingsObject != null) {
                            total += CameraUtils.importTunables(tunableSettingsObject, tunables, str);
                        }
                    }
                }
            } else {
                // Uses assignment rather than +=; total is still 0 here, so the result is the
                // same.
                total = CameraUtils.importConfig(root, preferences, "photo");
                JSONObject tunableSettingsObject2 = root.optJSONObject("tunable_settings");
                if (tunableSettingsObject2 != null) {
                    total += CameraUtils.importTunables(tunableSettingsObject2, tunables, "photo");
                }
            }
            // LUT paths must be rebound to local files before the snapshot is applied, or foreign
            // absolute paths would be stored.
            resolveLutPaths(preferences);
            CameraPrefs.applyProfileSnapshot(preferences);
            // The tunable snapshot is applied even when empty for per-mode files, or when a flat
            // file has a tunable_settings object. Only a flat file with no tunables skips this
            // step.
            if (!tunables.isEmpty() || isV3 || root.optJSONObject("tunable_settings") != null) {
                CameraPrefs.applyTunableSnapshot(tunables);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("ProfileManager: imported profile ");
            sb2.append(file.getName());
            sb2.append(" (");
            sb2.append(preferences.size());
            sb2.append(" entries");
            // The importConfig and importTunables return values are summed and reported as skipped
            // entries, and the label is omitted when the sum is 0.
            sb2.append(total > 0 ? ", skipped " + total : "");
            sb2.append(")");
            Logger2.log(2, sb2.toString());
            return true;
        } catch (Exception e) {
            Logger2.log(4, "ProfileManager: import failed", e);
            return false;
        }
    }

    /**
     * Replaces each non-empty LUT value with the absolute path of the same base name inside the
     * local LUT directory, or with "" when no such file exists. For example,
     * "/other/luts/film.cube" becomes lutsDir/film.cube. Setting entry values while iterating is
     * allowed because the map's structure does not change.
     */
    public static void resolveLutPaths(LinkedHashMap<String, Object> preferences) {
        File lutsDir = Dirs.getLutsDir();
        for (Map.Entry<String, Object> e : preferences.entrySet()) {
            if (!isLutPathKey(e.getKey())) {
                continue;
            }
            String abs = String.valueOf(e.getValue());
            if (abs.isEmpty()) {
                continue;
            }
            File candidate = new File(lutsDir, new File(abs).getName());
            if (candidate.isFile()) {
                e.setValue(candidate.getAbsolutePath());
            } else {
                Logger2.log(3, "ProfileManager: profile 要的 LUT 不在本机，置空: " + abs);
                e.setValue("");
            }
        }
    }

    /**
     * Unpacks a zip written in zipProfiles' layout. "luts/x" entries go to the LUT directory, and
     * root-level .json entries go to the configs directory. Returns the number of profiles
     * written; LUTs are only logged.
     */
    public static int importZip(File zip) throws IOException {
        File cfgDir = getConfigsDirectory();
        int profileCount = 0;
        int lutCount = 0;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] buf = new byte[8192];
            while (true) {
                ZipEntry en = zis.getNextEntry();
                if (en == null) {
                    break;
                }
                if (!en.isDirectory()) {
                    String name = en.getName();
                    boolean isLut = name.startsWith("luts/");
                    String base = isLut ? name.substring(5) : name;
                    // The name must be a single non-empty path segment with no ".." anywhere.
                    // "luts/a/b.cube" is skipped because its base "a/b.cube" contains a slash.
                    if (base.isEmpty() || base.contains("/") || base.contains("\\") || base.contains("..")) {
                        Logger2.log(3, "ProfileManager: 跳过可疑 zip entry " + name);
                    } else {
                        File out;
                        if (isLut) {
                            out = new File(Dirs.getLutsDir(), base);
                            // An existing LUT of the same name is kept, not overwritten, and is
                            // not counted.
                            if (out.exists()) {
                                Logger2.log(1, "ProfileManager: LUT 已存在，复用 " + base);
                                continue;
                            }
                        } else if (base.toLowerCase(Locale.US).endsWith(".json")) {
                            // Profiles never overwrite existing ones. "x.json" becomes "x_2.json"
                            // when x.json is present.
                            out = uniqueJsonFile(cfgDir, base);
                        } else {
                            // Root-level entries that are not .json, such as images or text files,
                            // are ignored.
                            continue;
                        }
                        File parent = out.getParentFile();
                        if (parent == null || parent.exists() || parent.mkdirs()) {
                            try (FileOutputStream fos = new FileOutputStream(out)) {
                                while (true) {
                                    // zis.read returns the bytes of the current entry only and
                                    // ends at that entry's boundary.
                                    int n = zis.read(buf);
                                    if (n <= 0) {
                                        break;
                                    }
                                    fos.write(buf, 0, n);
                                }
                            }
                            if (isLut) {
                                lutCount++;
                            } else {
                                profileCount++;
                            }
                        } else {
                            Logger2.log(3, "ProfileManager: 建不出目录 " + parent);
                        }
                    }
                }
            }
            zis.close();
            if (lutCount > 0) {
                Logger2.log(2, "ProfileManager: unpacked " + lutCount + " luts");
            }
            Logger2.log(2, "ProfileManager: imported " + profileCount + " profiles from " + zip.getName());
            return profileCount;
        } catch (Throwable th) {
            try {
                zis.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Gathers non-empty LUT values from each mode's global and per_lens sections and from
     * root-level sections of the flat layout. Any read or parse error is logged and returns
     * whatever was collected so far.
     */
    public static LinkedHashSet<String> collectLutNames(File profileFile) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(profileFile));
            while (true) {
                try {
                    String ln = br.readLine();
                    if (ln == null) {
                        break;
                    }
                    sb.append(ln);
                } catch (Throwable th) {
                    try {
                        br.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            br.close();
            JSONObject root = new JSONObject(sb.toString());
            String[] strArr = CameraPrefs.MODES;
            for (int m = 0; m < 3; m++) {
                JSONObject mo = root.optJSONObject(strArr[m]);
                if (mo != null) {
                    collectLutRefs(mo.optJSONObject("global"), out);
                    JSONObject pleObject = mo.optJSONObject("per_lens");
                    if (pleObject != null) {
                        Iterator<String> keysMode = pleObject.keys();
                        while (keysMode.hasNext()) {
                            collectLutRefs(pleObject.optJSONObject(keysMode.next()), out);
                        }
                    }
                }
            }
            collectLutRefs(root.optJSONObject("global"), out);
            JSONObject plObject = root.optJSONObject("per_lens");
            if (plObject != null) {
                Iterator<String> keys2 = plObject.keys();
                while (keys2.hasNext()) {
                    collectLutRefs(plObject.optJSONObject(keys2.next()), out);
                }
            }
            return out;
        } catch (Exception e) {
            Logger2.log(3, "ProfileManager: 读不出 " + profileFile.getName() + " 的 LUT 引用: " + e);
            return out;
        }
    }

    /**
     * A null section is ignored. optString turns non-string values into their text form, so
     * numbers would also be collected.
     */
    public static void collectLutRefs(JSONObject sec, LinkedHashSet<String> out) {
        if (sec == null) {
            return;
        }
        Iterator<String> it = sec.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!isLutPathKey(k)) {
                continue;
            }
            String v = sec.optString(k, "");
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
    }

    /**
     * Type 2 items get the plain sample image. Otherwise the sample is run through item.file's
     * LUT, and the result is cached as a PNG under lut_thumbs and reused on later calls.
     */
    public static Bitmap getLutThumbnail(Context ctx, LutItem item, int sizePx) throws IOException {
        boolean isTmpl = item.type == 2;
        File lut = item.file;
        if (isTmpl) {
            return loadLutThumbnail(ctx, sizePx);
        }
        File cacheRoot = CameraUtils.getAppFilesDir();
        File tdir = new File(cacheRoot, "lut_thumbs");
        if (!tdir.exists()) {
            tdir.mkdirs();
        }
        // The key combines the sanitised name, the LUT's modification time and the size. Editing
        // the LUT file changes lastModified, so a new thumbnail is rendered under a new name.
        String key = lut.getName().replaceAll("[^A-Za-z0-9._-]", "_") + "_" + lut.lastModified() + "_" + sizePx + ".png";
        File cached = new File(tdir, key);
        // A cached file that fails to decode is deleted and regenerated below.
        if (cached.isFile()) {
            Bitmap hit = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (hit != null) {
                return hit;
            }
            cached.delete();
        }
        // lutData.count is used as the grid edge length, and data must hold grid³ × 4 floats in
        // lutOffset's order.
        Pool lutData = Dirs.loadLut(lut);
        Bitmap sample = loadLutThumbnail(ctx, sizePx);
        int pw = sample.getWidth();
        int ph = sample.getHeight();
        int n = pw * ph;
        int[] px = new int[n];
        sample.getPixels(px, 0, pw, 0, 0, pw, ph);
        int grid = lutData.count;
        float[] lutFloats = (float[]) lutData.data;
        float[] rgb = new float[3];
        // trilinear lookup of each sample pixel in the 3D LUT
        for (int i = 0; i < n; i++) {
            int p = px[i];
            // Scales the channel to 0..1, then to grid units minus half a cell, so cell k is
            // centred at (k + 0.5) / grid. With a grid of 33, channel 128 gives 16.06: cells 16
            // and 17 with weight 0.06.
            float fr = clamp01(((p >> 16) & 255) * 0.003921569f) * grid;
            float rr = fr - 0.5f;
            float gr = clamp01(((p >> 8) & 255) * 0.003921569f) * grid;
            float gg = gr - 0.5f;
            float gb = clamp01((p & 255) * 0.003921569f) * grid;
            float gb2 = gb - 0.5f;
            int r2 = (int) Math.floor(rr);
            int g2 = (int) Math.floor(gg);
            int b2 = (int) Math.floor(gb2);
            float fx = rr - r2;
            float fy = gg - g2;
            float fz = gb2 - b2;
            // Edge values clamp both neighbours to the border. Channel 0 gives -0.5, so both
            // indices become 0. Channel 255 gives 32.5, and the upper index 33 clamps to 32.
            int r22 = clampIndex(r2 + 1, grid);
            int g22 = clampIndex(g2 + 1, grid);
            int b22 = clampIndex(b2 + 1, grid);
            int r1 = clampIndex(r2, grid);
            int g1 = clampIndex(g2, grid);
            int b1 = clampIndex(b2, grid);
            for (int c = 0; c < 3; c++) {
                float c000 = lutFloats[lutOffset(r1, g1, b1, grid) + c];
                float c100 = lutFloats[lutOffset(r22, g1, b1, grid) + c];
                float c010 = lutFloats[lutOffset(r1, g22, b1, grid) + c];
                float c110 = lutFloats[lutOffset(r22, g22, b1, grid) + c];
                float c001 = lutFloats[lutOffset(r1, g1, b22, grid) + c];
                float c101 = lutFloats[lutOffset(r22, g1, b22, grid) + c];
                float c011 = lutFloats[lutOffset(r1, g22, b22, grid) + c];
                float c111 = lutFloats[lutOffset(r22, g22, b22, grid) + c];
                // Blends the eight corner values along red with fx, then green with fy, then blue
                // with fz, separately for each channel c.
                float c00a = lerpValue(c000, c100, fx);
                float c01a = lerpValue(c001, c101, fx);
                float c10a = lerpValue(c010, c110, fx);
                float c11a = lerpValue(c011, c111, fx);
                float c0 = lerpValue(c00a, c10a, fy);
                float c1 = lerpValue(c01a, c11a, fy);
                rgb[c] = lerpValue(c0, c1, fz);
            }
            // Packs the result as opaque ARGB; -16777216 is 0xFF000000, the full-alpha byte.
            px[i] = (-16777216) | (toColorByte(rgb[0]) << 16) | (toColorByte(rgb[1]) << 8) | toColorByte(rgb[2]);
        }
        Bitmap out = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, pw, 0, 0, pw, ph);
        // If writing the PNG fails, the stream is closed and the exception propagates, and the
        // rendered bitmap is not returned.
        OutputStream fos2 = new FileOutputStream(cached);
        try {
            out.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            fos2.close();
            return out;
        } catch (Throwable th) {
            try {
                fos2.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Limits an index to 0..grid-1. For example, with grid 33, -1 becomes 0 and 33 becomes 32.
     */
    public static int clampIndex(int v, int grid) {
        if (v < 0) {
            return 0;
        }
        if (v > grid - 1) {
            return grid - 1;
        }
        return v;
    }

    /**
     * Delegates to CameraUtils2.lerp with arguments ordered (b, a, t, a). getLutThumbnail passes
     * the lower-index corner as a and the fractional position as t.
     */
    public static float lerpValue(float a, float b, float t) {
        return CameraUtils2.lerp(b, a, t, a);
    }

    /**
     * Red varies fastest, then green, then blue, with 4 floats per cell; callers read channels at
     * +0..+2. For example, with grid 33, (r=1, g=2, b=0) gives (66 + 1) × 4 = 268.
     */
    public static int lutOffset(int r, int g, int b, int grid) {
        return ((((g * grid) + (b * grid * grid)) + r) * 4);
    }

    /**
     * ContextCompat's lookup: cached lists are keyed by resources and theme. An entry is valid
     * only while the configuration and the theme hash still match.
     */
    public static ColorStateList getColorStateListCompat(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * The unchecked cast to the type parameter lets a checked Throwable be thrown without a throws
     * clause. The declared return is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Little-endian: bytes 0x78 0x56 0x34 0x12 give 0x12345678. Needs pos + 3 inside the buffer.
     */
    public static int readFixed32(byte[] buffer, int pos) {
        return (buffer[pos] & 255) | ((buffer[pos + 1] & 255) << 8) | ((buffer[pos + 2] & 255) << 16) | ((buffer[pos + 3] & 255) << 24);
    }

    /**
     * Little-endian 64-bit read. Each byte is masked to long before shifting, so no sign bits leak
     * into higher bytes.
     */
    public static long readFixed64(byte[] buffer, int pos) {
        return (buffer[pos] & 0xffL) | ((buffer[pos + 1] & 0xffL) << 8) | ((buffer[pos + 2] & 0xffL) << 16) | ((buffer[pos + 3] & 0xffL) << 24) | ((buffer[pos + 4] & 0xffL) << 32) | ((buffer[pos + 5] & 0xffL) << 40) | ((buffer[pos + 6] & 0xffL) << 48) | ((buffer[pos + 7] & 0xffL) << 56);
    }

    /**
     * ContextCompat's check: below API 33, POST_NOTIFICATIONS is answered from whether
     * notifications are enabled, 0 for granted and -1 for denied.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Decodes a base-128 varint, low group first, into result.type and returns the position after
     * it. A single byte below 0x80 is handled inline; longer values go to readVarint32Slow.
     */
    public static int readVarint32(byte[] buffer, int pos, UrlEntry result) {
        int pos2 = pos + 1;
        byte tmp = buffer[pos];
        if (tmp >= 0) {
            result.type = tmp;
            return pos2;
        }
        return readVarint32Slow(tmp, buffer, pos2, result);
    }

    /**
     * Adds 7 bits per byte until a byte with a clear top bit appears. For example, 0xAC 0x02 gives
     * 0x2C | 2 << 7 = 300 and returns pos + 1 after the second byte.
     */
    public static int readVarint32Slow(int firstByte, byte[] buffer, int pos, UrlEntry result) {
        byte b = buffer[pos];
        int pos2 = pos + 1;
        int x = firstByte & 0x7f;
        if (b >= 0) {
            result.type = x | b << 7;
            return pos2;
        }
        int x2 = x | (b & 0x7f) << 7;
        int pos3 = pos + 2;
        byte b1 = buffer[pos2];
        if (b1 >= 0) {
            result.type = x2 | b1 << 14;
            return pos3;
        }
        int x3 = x2 | (b1 & 0x7f) << 14;
        int pos4 = pos + 3;
        byte b2 = buffer[pos3];
        if (b2 >= 0) {
            result.type = x3 | b2 << 21;
            return pos4;
        }
        int x4 = x3 | (b2 & 0x7f) << 21;
        int pos5 = pos + 4;
        byte b3 = buffer[pos4];
        if (b3 >= 0) {
            // The fifth byte's bits above bit 31 are lost in the shift, so only its low four bits
            // reach the int.
            result.type = x4 | b3 << 28;
            return pos5;
        }
        int x5 = x4 | (b3 & 0x7f) << 28;
        // skip the remaining continuation bytes of an over-long varint
        int pos6;
        while (true) {
            pos6 = pos5 + 1;
            if (buffer[pos5] >= 0) {
                break;
            }
            pos5 = pos6;
        }
        // Bytes skipped by the loop above add no bits, so the value holds at most 32 bits.
        result.type = x5;
        return pos6;
    }

    /**
     * Same base-128 scheme, accumulated into a long and stored in result.timestamp. A single
     * non-negative first byte returns immediately.
     */
    public static int readVarint64(byte[] buffer, int pos, UrlEntry result) {
        int pos2 = pos + 1;
        long x5 = buffer[pos];
        if (x5 >= 0) {
            result.timestamp = x5;
            return pos2;
        }
        int pos3 = pos2 + 1;
        byte tmp = buffer[pos2];
        long x6 = (x5 & 127) | ((long) (tmp & 127) << 7);
        int shift = 7;
        // No upper limit on length: reading stops only at a byte with a clear top bit, and shifts
        // of 64 or more wrap in Java.
        while (tmp < 0) {
            int shift2 = shift + 7;
            tmp = buffer[pos3];
            x6 |= (long) (tmp & 127) << shift2;
            pos3++;
            shift = shift2;
        }
        result.timestamp = x6;
        return pos3;
    }

    /**
     * Same result as lerpValue with identical argument order.
     */
    public static float lerp(float a, float b, float t) {
        return lerpValue(a, b, t);
    }

    /**
     * On API 34+ uses the typed getParcelable. Below that it reads untyped and keeps the value
     * only when it is a Parcelable.
     */
    public static Object getParcelableCompat(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(key, Parcelable.class);
        }
        Class<Parcelable> cls = Parcelable.class;
        Parcelable value = bundle.getParcelable(key);
        // isInstance(null) is false, so a missing key yields null.
        return cls.isInstance(value) ? value : null;
    }
}
