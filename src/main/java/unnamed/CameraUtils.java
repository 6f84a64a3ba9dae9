/*
 * Static helpers for a camera app: argument and thread checks, storage directories, stream and
 * buffer copying, colour constants, and above all a JSON backup of preference values. Backups are
 * objects with a "global" block and a "per_lens" block of "settings_for_camera_<lensId>"
 * sub-objects, and come in two flavours. exportConfig, importConfig and readJsonSettings work with
 * raw preference keys and decide int or float by CameraPrefs.KNOWN_PREF_KEYS. exportAllSettings,
 * importTunables and readTunableSettings use "Class.field" names from the cached getTunableFields
 * map and decide by the annotation step. The import methods only fill the caller's LinkedHashMap
 * and return a count of skipped entries.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import com.lanlaren.gcam.app.CameraApp;
import com.lanlaren.gcam.settings.annotations.Tunable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CameraUtils {
    public static Context appContext;
    public static Boolean cachedFlag;
    /**
     * Built once by getTunableFields and then returned as is. Being volatile, a reader sees either
     * null or the fully filled map, because the map is assigned only after the loop ends.
     */
    public static volatile HashMap tunableFieldCache;

    /**
     * Used with cat02Inverse below; the two tables are each other's inverse to float precision.
     */
    public static final float[][] cat02Matrix = {
        new float[]{0.401288f, 0.650173f, -0.051461f},
        new float[]{-0.250268f, 1.204414f, 0.045854f},
        new float[]{-0.002079f, 0.048952f, 0.953127f}
    };

    /**
     * Row 0 of cat02Matrix times column 0 here gives 0.401288×1.8620678 + 0.650173×0.38752654 +
     * 0.051461×0.0158415 ≈ 1.0, and the off-diagonal products come to about 0.
     */
    public static final float[][] cat02Inverse = {
        new float[]{1.8620678f, -1.0112547f, 0.14918678f},
        new float[]{0.38752654f, 0.62144744f, -0.00897398f},
        new float[]{-0.0158415f, -0.03412294f, 1.0499644f}
    };

    public static final float[] whitePointD65 = {95.047f, 100.0f, 108.883f};

    /**
     * The middle row sums to 0.2126 + 0.7152 + 0.0722 = 1.0, so an input of 100 in all three
     * channels gives a middle output of 100, matching whitePointD65[1].
     */
    public static final float[][] rgbToXyzMatrix = {
        new float[]{0.41233894f, 0.35762063f, 0.18051042f},
        new float[]{0.2126f, 0.7152f, 0.0722f},
        new float[]{0.01932141f, 0.11916382f, 0.9503448f}
    };

    public static final Object lock = new Object();

    /**
     * A NameNotFoundException from the package manager is the only "not installed" signal. Flags 0
     * asks for no extra package data.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * The 20 stripped characters are exactly the "settings_for_camera_" prefix, so
     * "settings_for_camera_2" yields "2". The result is kept only if it is one of
     * CameraPrefs.lensIds; a null key throws.
     */
    public static String lensIdFromBlockKey(String key) {
        if (!key.startsWith("settings_for_camera_")) {
            return null;
        }
        String lensId = key.substring(20);
        for (String id : CameraPrefs.lensIds) {
            if (id.equals(lensId)) {
                return lensId;
            }
        }
        return null;
    }

    // sRGB channel (0..255) to linear value scaled to 0..100
    public static float linearizeChannel(int channel) {
        // Worked values: channel 255 gives f = 1, so 100; channel 10 gives f ≈ 0.0392, below the
        // 0.04045 knee, so 0.0392 / 12.92 × 100 ≈ 0.30. The odd exponent literal is 2.4f widened
        // to double.
        float f = channel / 255.0f;
        return (f <= 0.04045f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
    }

    /**
     * Compares the calling thread's Looper with the handler's by identity. A thread with no Looper
     * always fails, and its message reads "null current looper".
     */
    public static void checkOnLooperThread(Handler handler) {
        Looper looperMyLooper = Looper.myLooper();
        if (looperMyLooper != handler.getLooper()) {
            String str = looperMyLooper != null ? looperMyLooper.getThread().getName() : "null current looper";
            throw new IllegalStateException("Must be called on " + handler.getLooper().getThread().getName() + " thread, but got " + str + ".");
        }
    }

    public static void checkNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public static void checkNotEmptyWithMessage(String str, String message) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }
    }

    public static void checkNotNullWithMessage(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    /**
     * Bounds are checked before order, so from = -1 throws IndexOutOfBoundsException, while from =
     * 5, to = 3, size = 10 passes the bounds check and throws IllegalArgumentException. from == to
     * is allowed (an empty range).
     */
    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Only checked exceptions such as IOException are swallowed. A RuntimeException from close()
     * is rethrown, so programming errors still surface.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Creates the app's external files directory when it is missing, so callers can write into it
     * straight away.
     */
    public static File getAppFilesDir() {
        File externalFilesDir = CameraApp.getInstance().getExternalFilesDir(null);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir;
    }

    public static boolean openLink(Context context, String str) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        // The numeric flag is added to the intent before startActivity; the value is used as
        // given.
        intent.addFlags(268435456);
        try {
            // Returns false only when no activity can handle the URI; success is logged at level
            // 2.
            context.startActivity(intent);
            Logger2.log(2, "ToolkitLink: → ".concat(str));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * An empty prefix matches any array. A null prefix, or a prefix longer than bArr, returns
     * false; a null bArr throws.
     */
    public static boolean startsWith(byte[] bArr, byte[] bArr2) {
        if (bArr2 == null || bArr.length < bArr2.length) {
            return false;
        }
        for (int i = 0; i < bArr2.length; i++) {
            if (bArr[i] != bArr2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both the base directory and its "crash" child are created if missing; getConfigsDir below
     * follows the same steps for "configs".
     */
    public static File getCrashDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        File file = new File(externalFilesDir, "crash");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getConfigsDir(ContextWrapper wrapper) {
        File externalFilesDir = wrapper.getExternalFilesDir(null);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        File file = new File(externalFilesDir, "configs");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // Maps "ClassName.field" of every @Tunable field to its preference key and float flag
    public static Map getTunableFields() {
        // Fast path once the cache is filled. Two threads making the first call together may each
        // build a map; the later assignment is the one kept.
        HashMap map = tunableFieldCache;
        if (map != null) {
            return map;
        }
        HashMap map2 = new HashMap();
        Class[] tunableClasses = TunableDefaults.TUNABLE_CLASSES;
        // Scans the first two entries of TUNABLE_CLASSES.
        for (int i = 0; i < 2; i++) {
            Class cls = tunableClasses[i];
            for (Field field : cls.getDeclaredFields()) {
                Tunable annotation = field.getAnnotation(Tunable.class);
                if (annotation != null) {
                    String dotName = cls.getSimpleName() + "." + field.getName();
                    String prefKey = AppUtils.buildTunablePrefKey(cls, field);
                    // A step with a fractional part marks the field as float: step 0.5 has floor
                    // 0, so fractional; step 1.0 equals its floor, so int.
                    boolean isFloat = annotation.step() != Math.floor(annotation.step());
                    TunableEntry entry = new TunableEntry();
                    entry.prefKey = prefKey;
                    entry.fractional = isFloat;
                    map2.put(dotName, entry);
                }
            }
        }
        tunableFieldCache = map2;
        return map2;
    }

    public static JSONObject exportAllSettings(String photoModeSuffix) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject global = new JSONObject();
        JSONObject perLens = new JSONObject();
        Map allPrefs = CameraPrefs.prefs.getAll();

        // Output keys are the same "Class.field" names and "settings_for_camera_" blocks that
        // importTunables reads back. A preference that is missing or not a Number is left out
        // silently.
        for (Map.Entry entry : (Set<Map.Entry>) getTunableFields().entrySet()) {
            String dotName = (String) entry.getKey();
            TunableEntry tunable = (TunableEntry) entry.getValue();
            String prefKey = tunable.prefKey;
            boolean isFloat = tunable.fractional;

            // Global
            String globalKey = CameraPrefs.buildKey(prefKey, photoModeSuffix, null);
            Object globalVal = (Object) allPrefs.get(globalKey);
            if (globalVal instanceof Number) {
                if (isFloat) {
                    // Going through Float.toString keeps the short decimal form: 0.1f exports as
                    // 0.1 instead of its double widening 0.10000000149011612.
                    global.put(dotName, Double.parseDouble(Float.toString(((Number) globalVal).floatValue())));
                } else {
                    global.put(dotName, ((Number) globalVal).intValue());
                }
            }

            // Per lens
            for (String lensId : CameraPrefs.lensIds) {
                String lensKey = CameraPrefs.buildKey(prefKey, photoModeSuffix, lensId);
                Object lensVal = (Object) allPrefs.get(lensKey);
                if (lensVal instanceof Number) {
                    String blockKey = "settings_for_camera_" + lensId;
                    // A lens block is created only when at least one of its values is found, so
                    // lenses without stored tunables get no empty object.
                    if (!perLens.has(blockKey)) {
                        perLens.put(blockKey, new JSONObject());
                    }
                    JSONObject block = perLens.getJSONObject(blockKey);
                    if (isFloat) {
                        block.put(dotName, Double.parseDouble(Float.toString(((Number) lensVal).floatValue())));
                    } else {
                        block.put(dotName, ((Number) lensVal).intValue());
                    }
                }
            }
        }

        root.put("global", global);
        root.put("per_lens", perLens);
        return root;
    }

    // Returns the number of skipped entries
    public static int importConfig(JSONObject configJson, final LinkedHashMap resultMap,
                              final String photoModeSuffix) {
        // The global block is read first, then each lens block, into the same map; a key written
        // twice keeps its last value. A missing "global" gives 0 skips.
        int skipped = readJsonSettings(configJson.optJSONObject("global"), null, resultMap, photoModeSuffix);
        JSONObject perLens = configJson.optJSONObject("per_lens");
        if (perLens != null) {
            Iterator<String> keys = perLens.keys();
            while (keys.hasNext()) {
                String blockKey = keys.next();
                String lensId = lensIdFromBlockKey(blockKey);
                // An unrecognised block counts as one skip, however many entries it holds.
                if (lensId == null) {
                    skipped++;
                    Logger2.log(3, "ConfigBackup: unknown per_lens block " + blockKey);
                } else {
                    // A recognised block whose value is not an object becomes null here, and
                    // readJsonSettings returns 0 for it, so it adds no skips.
                    JSONObject block = perLens.optJSONObject(blockKey);
                    skipped += readJsonSettings(block, lensId, resultMap, photoModeSuffix);
                }
            }
        }
        return skipped;
    }

    // Returns the number of skipped entries
    public static int importTunables(JSONObject configJson, final LinkedHashMap resultMap,
                                final String photoModeSuffix) {
        // Same walk as importConfig, but tunable names are resolved through getTunableFields, and
        // unknown lens blocks are counted without a log line.
        int skipped = readTunableSettings(configJson.optJSONObject("global"), null, resultMap, photoModeSuffix);
        JSONObject perLens = configJson.optJSONObject("per_lens");
        if (perLens != null) {
            Iterator<String> keys = perLens.keys();
            while (keys.hasNext()) {
                String blockKey = keys.next();
                String lensId = lensIdFromBlockKey(blockKey);
                if (lensId == null) {
                    skipped++;
                } else {
                    JSONObject block = perLens.optJSONObject(blockKey);
                    skipped += readTunableSettings(block, lensId, resultMap, photoModeSuffix);
                }
            }
        }
        return skipped;
    }

    public static int readJsonSettings(JSONObject source, String defaultLensId, final LinkedHashMap destination, final String photoModeSuffix) {
        int skipped = 0;
        if (source == null) {
            return 0;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.opt(key);
            // The JSON key is the base preference name; the mode suffix and lens id are added back
            // by CameraPrefs.buildKey.
            String prefKey = CameraPrefs.buildKey(key, photoModeSuffix, defaultLensId);
            // Booleans and strings are stored unchanged. Any other type, such as a nested object,
            // array or JSON null, falls through to the skip branch.
            if ((value instanceof Boolean) || (value instanceof String)) {
                destination.put(prefKey, value);
            } else if (value instanceof Number) {
                // Only keys listed in KNOWN_PREF_KEYS come back as int, and fractions are
                // truncated (3.7 becomes 3); every other number is restored as float. exportConfig
                // warns when an Integer preference is missing from this list for that reason.
                if (CameraPrefs.KNOWN_PREF_KEYS.contains(key)) {
                    destination.put(prefKey, ((Number) value).intValue());
                } else {
                    destination.put(prefKey, ((Number) value).floatValue());
                }
            } else {
                skipped++;
                StringBuilder sb = new StringBuilder("ConfigBackup: ");
                sb.append(prefKey);
                sb.append(" 值类型不认识（");
                sb.append(value == null ? "null" : value.getClass().getSimpleName());
                sb.append("），跳过");
                Logger2.log(3, sb.toString());
            }
        }
        return skipped;
    }

    public static int readTunableSettings(JSONObject source, String lensId, final LinkedHashMap destination, final String photoModeSuffix) {
        int skipped = 0;
        if (source == null) {
            return 0;
        }
        Map tunableMap = getTunableFields();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Names not present in the getTunableFields map, and values that are not numbers
            // (booleans included), are both counted as one skip.
            TunableEntry entry = (TunableEntry) tunableMap.get(name);
            Object value = source.opt(name);
            if ((entry != null) && (value instanceof Number)) {
                String prefKey = CameraPrefs.buildKey(entry.prefKey, photoModeSuffix, lensId);
                // Type follows the annotation step, not the JSON value, so 2 for a fractional
                // tunable is stored as 2.0f, and 2.9 for an integer one as 2.
                if (entry.fractional) {
                    destination.put(prefKey, ((Number) value).floatValue());
                } else {
                    destination.put(prefKey, ((Number) value).intValue());
                }
            } else {
                skipped++;
                StringBuilder sb = new StringBuilder("ConfigBackup: tunable '");
                sb.append(name);
                sb.append("' 不认识或值非数值，跳过");
                Logger2.log(3, sb.toString());
            }
        }
        return skipped;
    }

    public abstract int readBytes(byte[] bytes, int offset, int length);

    public abstract int encodeString(String str, byte[] bytes, int offset, int limit);

    /**
     * int[] is widened into a new long array. A long[] is returned as the same instance. Any other
     * input, including null, yields null.
     */
    public static long[] toLongArray(Serializable x) {
        if (x instanceof int[]) {
            int[] array = (int[]) x;
            long[] longArr = new long[array.length];
            for (int i10 = 0; i10 < array.length; i10++) {
                longArr[i10] = array[i10];
            }
            return longArr;
        } else {
            if (x instanceof long[]) {
                return (long[]) x;
            } else {
                return null;
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read() returns -1. Neither stream is flushed or closed
     * here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int bytesRead = in.read(buffer);
            if (bytesRead == -1) {
                return;
            } else {
                out.write(buffer, 0, bytesRead);
            }
        }
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float, so 3 values take 12 bytes; native byte order and a direct buffer
        // suit native consumers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(values);
        // put() leaves the position at the end; resetting it to 0 lets readers start at the first
        // value.
        floatBuffer.position(0x000000);
        return floatBuffer;
    }

    // Relative luminance (0..100) of L* = 50
    public static float lightnessMidpointLuminance() {
        // (66 / 116)³ ≈ 0.1842, so the result is about 18.42.
        return (float) Math.pow((50.0f + 16.0) / 116.0, 3.0) * 100.0f;
    }

    // Splits preference entries into a global block and per-lens blocks, stripping the mode suffix
    public static void exportConfig(JSONObject root, final LinkedHashMap settings, final String photoModeSuffix) throws JSONException {
        JSONObject global = new JSONObject();
        JSONObject perLens = new JSONObject();
        String suffixMark = null;
        // A null mode or "photo" leaves suffixMark null, so no mode suffix is stripped for those
        // keys.
        if (photoModeSuffix != null) {
            if (!"photo".equals(photoModeSuffix)) {
                suffixMark = "_".concat(photoModeSuffix);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) settings.entrySet()) {
            String key = (String) entry.getKey();

            String lensId = null;
            // When several lens ids match, the longest wins. With ids "c" and "b_c", the key
            // "x_b_c" ends with both "_c" and "_b_c"; "b_c" is chosen, leaving base key "x".
            for (String known : CameraPrefs.lensIds) {
                if (key.endsWith("_" + known)) {
                    if (lensId == null || known.length() > lensId.length()) {
                        lensId = known;
                    }
                }
            }

            JSONObject target;
            String baseKey;
            if (lensId == null) {
                target = global;
                baseKey = key;
                if (suffixMark != null && key.endsWith(suffixMark)) {
                    baseKey = key.substring(0, key.length() - suffixMark.length());
                }
            } else {
                String lensKey = "settings_for_camera_" + lensId;
                if (!perLens.has(lensKey)) {
                    perLens.put(lensKey, new JSONObject());
                }
                target = perLens.getJSONObject(lensKey);
                // Drops "_" plus the lens id first and then the mode suffix, so this expects keys
                // shaped like base_mode_lens: "iso_night_0" with mode "night" and lens "0" becomes
                // "iso".
                baseKey = key.substring(0, key.length() - lensId.length() - 1);
                if (suffixMark != null && baseKey.endsWith(suffixMark)) {
                    baseKey = baseKey.substring(0, baseKey.length() - suffixMark.length());
                }
            }

            Object val = entry.getValue();
            if ((val instanceof Boolean) || (val instanceof String)) {
                target.put(baseKey, val);
            } else if (val instanceof Integer) {
                // Warns at level 4 because importConfig would restore this key as a float; the
                // value is still exported.
                if (!CameraPrefs.KNOWN_PREF_KEYS.contains(baseKey)) {
                    StringBuilder silly = new StringBuilder("ConfigBackup: int 键 ");
                    silly.append(baseKey);
                    silly.append(" 不在 Pref.INT_PREF_KEYS 表里 —— 异机恢复会被当 float 写回，去补表");
                    Logger2.log(4, silly.toString());
                }
                target.put(baseKey, val);
            } else if (val instanceof Float) {
                // Warns when a Float key is listed as int, since import would truncate it. The
                // value is then written via Float.toString for the same short decimal form as in
                // exportAllSettings.
                if (CameraPrefs.KNOWN_PREF_KEYS.contains(baseKey)) {
                    StringBuilder silly = new StringBuilder("ConfigBackup: float 键 ");
                    silly.append(baseKey);
                    silly.append(" 却在 Pref.INT_PREF_KEYS 表里 —— 表烂了，去修");
                    Logger2.log(4, silly.toString());
                }
                String floatStr = Float.toString(((Float) val).floatValue());
                target.put(baseKey, Double.parseDouble(floatStr));
            } else {
                StringBuilder sb = new StringBuilder("ConfigBackup: unsupported SP type for ");
                sb.append(baseKey);
                sb.append(" (");
                sb.append(val == null ? "null" : val.getClass().getSimpleName());
                sb.append(") — 不导出");
                Logger2.log(3, sb.toString());
            }
        }
        root.put("global", global);
        root.put("per_lens", perLens);
    }

    // Sums the elevation of all parent views
    public static void syncViewElevation(View view, MaterialShapeDrawable drawable) {
        // Delegates to the Material library helper, which walks up the view's parents and applies
        // the result to the drawable.
        MaterialShapeUtils.setParentAbsoluteElevation(view, drawable);
    }
}
