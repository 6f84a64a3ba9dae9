package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewParent;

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
import java.util.ArrayList;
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
    public static volatile HashMap tunableFieldCache;

    public static final float[][] cat02Matrix = {
        new float[]{0.401288f, 0.650173f, -0.051461f},
        new float[]{-0.250268f, 1.204414f, 0.045854f},
        new float[]{-0.002079f, 0.048952f, 0.953127f}
    };

    public static final float[][] cat02Inverse = {
        new float[]{1.8620678f, -1.0112547f, 0.14918678f},
        new float[]{0.38752654f, 0.62144744f, -0.00897398f},
        new float[]{-0.0158415f, -0.03412294f, 1.0499644f}
    };

    /**
     * Scaled so that Y = 100, matching the 0..100 range of linearizeChannel.
     */
    public static final float[] whitePointD65 = {95.047f, 100.0f, 108.883f};

    public static final float[][] rgbToXyzMatrix = {
        new float[]{0.41233894f, 0.35762063f, 0.18051042f},
        new float[]{0.2126f, 0.7152f, 0.0722f},
        new float[]{0.01932141f, 0.11916382f, 0.9503448f}
    };

    public static final ColorSpaceBuffer ioPoolSmall = new ColorSpaceBuffer(1);

    public static final ColorSpaceCache ioPoolLarge = new ColorSpaceCache(1);

    public static final Object lock = new Object();

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public static String lensIdFromBlockKey(String key) {
        if (!key.startsWith("settings_for_camera_")) {
            return null;
        }
        // 20 is the length of "settings_for_camera_". The rest counts only when it is a listed
        // lens id, so unknown ids give null.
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
        // Worked value: 255 gives 100, and 0.04045 * 255 ≈ 10 is the edge between the linear and
        // power segments.
        float f = channel / 255.0f;
        return (f <= 0.04045f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
    }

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

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        // Bounds are checked before order, so from=5, to=3, size=2 throws IndexOutOfBounds rather
        // than IllegalArgument. Equal indexes (an empty range) pass.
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
     * Runtime exceptions from close still propagate, and only checked ones are dropped. Null is
     * ignored.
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
     * Implied flags cascade downward: 4096 sets 2048, which sets 1024, which sets 512. The checks
     * must run in this order so a single high flag sets all three below it. A null argument starts
     * from fresh options.
     */
    public static XmpOptions prepareOptions(XmpOptions xmpOptions, Comparable comparable) throws XmpException {
        XmpOptions options = xmpOptions != null ? xmpOptions : new XmpOptions(1);
        if (options.isSet(4096)) {
            options.set(2048, true);
        }
        if (options.isSet(2048)) {
            options.set(1024, true);
        }
        if (options.isSet(1024)) {
            options.set(512, true);
        }
        // Compound nodes (structs, arrays) may carry no value text. A null or empty value passes.
        if (options.isCompound() && comparable != null && comparable.toString().length() > 0) {
            throw new XmpException("Structs and arrays can't have values");
        }
        options.assertConsistency(options.flags);
        return options;
    }

    public static File getAppFilesDir() {
        File externalFilesDir = CameraApp.getInstance().getExternalFilesDir(null);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir;
    }

    public static boolean openLink(Context context, String str) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start the viewer.
        intent.addFlags(268435456);
        try {
            context.startActivity(intent);
            Logger2.log(2, "ToolkitLink: → ".concat(str));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean startsWith(byte[] bArr, byte[] bArr2) {
        // A null prefix gives false and an empty prefix gives true.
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
        HashMap map = tunableFieldCache;
        if (map != null) {
            return map;
        }
        HashMap map2 = new HashMap();
        Class[] tunableClasses = TunableDefaults.TUNABLE_CLASSES;
        // Only the first two entries of TUNABLE_CLASSES are scanned.
        for (int i = 0; i < 2; i++) {
            Class cls = tunableClasses[i];
            for (Field field : cls.getDeclaredFields()) {
                Tunable annotation = field.getAnnotation(Tunable.class);
                if (annotation != null) {
                    String dotName = cls.getSimpleName() + "." + field.getName();
                    String prefKey = AppUtils.buildTunablePrefKey(cls, field);
                    // A whole-number step marks an int setting: a step of 1.0 gives an int and 0.1
                    // gives a float.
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

        // Only prefs holding a Number are exported. A lens block is created on its first value, so
        // a lens with no stored values gets no block.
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
        // A missing "global" or "per_lens" block counts as zero skips.
        int skipped = readJsonSettings(configJson.optJSONObject("global"), null, resultMap, photoModeSuffix);
        JSONObject perLens = configJson.optJSONObject("per_lens");
        if (perLens != null) {
            Iterator<String> keys = perLens.keys();
            while (keys.hasNext()) {
                String blockKey = keys.next();
                // An unknown lens block counts as a single skip, however many entries it holds. A
                // known block whose value isn't an object adds nothing.
                String lensId = lensIdFromBlockKey(blockKey);
                if (lensId == null) {
                    skipped++;
                    Logger2.log(3, "ConfigBackup: unknown per_lens block " + blockKey);
                } else {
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

    /**
     * Numbers are typed by KNOWN_PREF_KEYS on the bare key: listed keys become ints (2.7 becomes
     * 2), all others become floats. JSON null, nested objects and arrays are counted as skipped.
     */
    public static int readJsonSettings(JSONObject source, String defaultLensId, final LinkedHashMap destination, final String photoModeSuffix) {
        int skipped = 0;
        if (source == null) {
            return 0;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.opt(key);
            // The lens id, or null for the global block, and the mode suffix are added back to
            // form the stored key, mirroring exportConfig.
            String prefKey = CameraPrefs.buildKey(key, photoModeSuffix, defaultLensId);
            if ((value instanceof Boolean) || (value instanceof String)) {
                destination.put(prefKey, value);
            } else if (value instanceof Number) {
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

    /**
     * Only names found by getTunableFields with numeric values are accepted. The step recorded
     * there picks float or int, and the int path truncates.
     */
    public static int readTunableSettings(JSONObject source, String lensId, final LinkedHashMap destination, final String photoModeSuffix) {
        int skipped = 0;
        if (source == null) {
            return 0;
        }
        Map tunableMap = getTunableFields();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            TunableEntry entry = (TunableEntry) tunableMap.get(name);
            Object value = source.opt(name);
            if ((entry != null) && (value instanceof Number)) {
                String prefKey = CameraPrefs.buildKey(entry.prefKey, photoModeSuffix, lensId);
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

    public static int computeScrollOffset(ScrollMetrics metrics, LayoutHelper helper,
                                   View firstVisible, View lastVisible,
                                   LayoutManager lm, boolean positiveDirection) {
        // With no children, no items or a missing edge view, every estimate below is 0.
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                firstVisible == null || lastVisible == null) {
            return 0;
        }
        int pos1 = LayoutManager.getPosition(firstVisible);
        int pos2 = LayoutManager.getPosition(lastVisible);
        if (!positiveDirection) {
            // Item count of the visible range, for example positions 3..7 give 5.
            return Math.abs(pos1 - pos2) + 1;
        }
        int scrolled = helper.getViewEnd(lastVisible) - helper.getViewStart(firstVisible);
        // Pixel span of the visible views, capped at the total layout space.
        return Math.min(helper.getTotalSpace(), scrolled);
    }

    public static int computePinnedOffset(ScrollMetrics metrics, LayoutHelper helper,
                                   View anchor, View lastVisible,
                                   LayoutManager lm, boolean positiveDirection,
                                   boolean atBottomOfList) {
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                anchor == null || lastVisible == null) {
            return 0;
        }
        int pos1 = LayoutManager.getPosition(anchor);
        int pos2 = LayoutManager.getPosition(lastVisible);
        int posMin = Math.min(pos1, pos2);
        int posMax = Math.max(pos1, pos2);
        int pinned;
        if (atBottomOfList) {
            int total = metrics.getItemCount();
            // Counts items hidden past the last visible view when at the bottom, otherwise items
            // before the first visible one.
            pinned = Math.max(0, total - posMax - 1);
        } else {
            pinned = Math.max(0, posMin);
        }
        if (!positiveDirection) {
            return pinned;
        }
        int vSpan = Math.abs(helper.getViewEnd(lastVisible) - helper.getViewStart(anchor));
        int posSpan = Math.abs(LayoutManager.getPosition(anchor) - LayoutManager.getPosition(lastVisible));
        // Average item size: 500 px over positions 10..14 gives 100 px per item. Ten hidden items
        // then give 1000 px, plus how far the anchor start sits from the padding.
        float ratio = vSpan / (posSpan + 1.0f);
        return Math.round((pinned * ratio) + (helper.getStartAfterPadding() - helper.getViewStart(anchor)));
    }

    public static int computeFullSpan(ScrollMetrics metrics, LayoutHelper helper,
                               View anchor, View lastVisible,
                               LayoutManager lm, boolean positiveDirection) {
        if (lm.getChildCount() == 0 || metrics.getItemCount() == 0 ||
                anchor == null || lastVisible == null) {
            return 0;
        }
        if (!positiveDirection) {
            return metrics.getItemCount();
        }
        int vSpan = helper.getViewEnd(lastVisible) - helper.getViewStart(anchor);
        int posSpan = Math.abs(LayoutManager.getPosition(anchor) - LayoutManager.getPosition(lastVisible));
        float ratio = vSpan / (posSpan + 1.0f);
        // The average item size times the item count, for example 100 px * 50 items gives 5000.
        return (int) (ratio * metrics.getItemCount());
    }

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
                // A long[] is returned as the same instance. Any type other than int[] or long[]
                // yields null.
                return (long[]) x;
            } else {
                return null;
            }
        }
    }

    public static void copyBytes(InputSource in, OutputSink out, int numBytes) throws IOException {
        byte[] buffer = new byte[8192];
        int remaining = numBytes;
        while (remaining > 0) {
            int read = Math.min(remaining, buffer.length);
            int bytesRead = in.read(buffer, 0x000000, read);
            // Every read must fill exactly the chunk requested. A short read throws, even though
            // earlier chunks have already been written.
            if (bytesRead == read) {
                remaining -= bytesRead;
                out.write(buffer, 0, read);
            } else {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
        }
    }

    /**
     * Copies until end of stream. Neither stream is closed here.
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
        // A direct buffer of 4 bytes per float in native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(values);
        // put() leaves the position at the end, so it is rewound for readers.
        floatBuffer.position(0x000000);
        return floatBuffer;
    }

    // Relative luminance (0..100) of L* = 50
    public static float lightnessMidpointLuminance() {
        // ((50 + 16) / 116)^3 * 100 ≈ 18.42.
        return (float) Math.pow((50.0f + 16.0) / 116.0, 3.0) * 100.0f;
    }

    public static int labLightnessToArgb(float lValue) {
        // Lightness is clamped: below 1 gives opaque black and above 99 gives opaque white.
        if (lValue < 1.0f) {
            return 0xFF000000;
        } else if (lValue > 99.0f) {
            return 0xFFFFFFFF;
        }

        float fy = (lValue + 16.0f) / 116.0f;
        // Above L* = 8 the cube is used, below it the linear segment. For example, 50 gives fy ≈
        // 0.569 and Y ≈ 0.1842.
        float adjustedY = (lValue > 8.0f) ? (fy * fy * fy) : (lValue / 903.2963f);
        float fy3 = fy * fy * fy;
        boolean isHighLightness = fy3 > 0.008856452f;
        // X and Z use the same relative value as Y, so the result is a neutral gray scaled by the
        // D65 white point.
        float fx = isHighLightness ? fy3 : (116.0f * fy - 16.0f) / 903.2963f;
        float fz = isHighLightness ? fy3 : (116.0f * fy - 16.0f) / 903.2963f;
        return XyzColorUtils.argbFromXyz(fx * whitePointD65[0], whitePointD65[1] * adjustedY, fz * whitePointD65[2]);
    }

    // Splits preference entries into a global block and per-lens blocks, stripping the mode suffix
    public static void exportConfig(JSONObject root, final LinkedHashMap settings, final String photoModeSuffix) throws JSONException {
        JSONObject global = new JSONObject();
        JSONObject perLens = new JSONObject();
        String suffixMark = null;
        if (photoModeSuffix != null) {
            if (!"photo".equals(photoModeSuffix)) {
                suffixMark = "_".concat(photoModeSuffix);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) settings.entrySet()) {
            String key = (String) entry.getKey();

            String lensId = null;
            // The longest matching lens id wins. With ids "2" and "1_2", the key "x_1_2" goes to
            // lens "1_2".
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
                // Stored keys read base + mode suffix + "_" + lens, so the lens is stripped first
                // and the mode suffix second.
                baseKey = key.substring(0, key.length() - lensId.length() - 1);
                if (suffixMark != null && baseKey.endsWith(suffixMark)) {
                    baseKey = baseKey.substring(0, baseKey.length() - suffixMark.length());
                }
            }

            Object val = entry.getValue();
            if ((val instanceof Boolean) || (val instanceof String)) {
                target.put(baseKey, val);
            } else if (val instanceof Integer) {
                // JSON does not keep the int/float distinction, and import turns only
                // KNOWN_PREF_KEYS numbers back into ints. An int key missing from that table would
                // come back as a float, hence the warning.
                if (!CameraPrefs.KNOWN_PREF_KEYS.contains(baseKey)) {
                    StringBuilder silly = new StringBuilder("ConfigBackup: int 键 ");
                    silly.append(baseKey);
                    silly.append(" 不在 Pref.INT_PREF_KEYS 表里 —— 异机恢复会被当 float 写回，去补表");
                    Logger2.log(4, silly.toString());
                }
                target.put(baseKey, val);
            } else if (val instanceof Float) {
                if (CameraPrefs.KNOWN_PREF_KEYS.contains(baseKey)) {
                    StringBuilder silly = new StringBuilder("ConfigBackup: float 键 ");
                    silly.append(baseKey);
                    silly.append(" 却在 Pref.INT_PREF_KEYS 表里 —— 表烂了，去修");
                    Logger2.log(4, silly.toString());
                }
                // Going through Float.toString writes the shortest decimal, so 0.1f is written as
                // 0.1 rather than 0.10000000149011612.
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

    public static RoundedCornerInfo getRoundedCornerInfo(Display display, int position) {
        RoundedCornerInfo result;
        // Display.getRoundedCorner needs API 31, so older devices and displays without a rounded
        // corner give null.
        if (Build.VERSION.SDK_INT >= 31) {
            RoundedCorner corner = display.getRoundedCorner(position);
            if (corner != null) {
                int rawPos = corner.getPosition();
                int mappedPos;
                if (rawPos == 0) {
                    mappedPos = 0;
                } else if (rawPos == 1) {
                    mappedPos = 1;
                } else if (rawPos == 2) {
                    mappedPos = 2;
                } else if (rawPos == 3) {
                    mappedPos = 3;
                } else {
                    // Only corner positions 0..3 are accepted.
                    throw new IllegalArgumentException("Invalid position: " + rawPos);
                }
                int radius = corner.getRadius();
                Point center = corner.getCenter();
                result = new RoundedCornerInfo(mappedPos, radius, center);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    // Walks the path from the schema node; nodes created on the way are removed again on failure
    public static XmpNode followXPath(final XmpNode node, final XmpPath path, final boolean createNodes, final XmpOptions leafOptions) throws XmpException {
        ArrayList segs = (ArrayList) path.segments;
        if (segs.size() == 0) {
            throw new XmpException("Empty XMPPath");
        }

        String rootName = path.getSegment(0x00000000).name;
        XmpNode currentNode = XmpNode.findChildByName(rootName, node.getChildren());

        if (currentNode == null && createNodes) {
            XmpOptions rootOpts = new XmpOptions(1);
            rootOpts.set(Integer.MIN_VALUE, true);
            currentNode = new XmpNode(rootName, null, rootOpts);
            currentNode.implicit = true;
            String nsUri = XmpMeta.schemaRegistry.getNamespaceUri(rootName);
            if (nsUri == null) {
                throw new XmpException("Unregistered schema namespace URI");
            }
            currentNode.value = nsUri;
            node.addChild(currentNode);
        }

        if (currentNode == null) {
            return null;
        }
        // firstNewNode is the top of the branch this call created. Removing it on any failure or
        // dead end takes the whole new branch away, so a failed lookup leaves the tree as it was.
        XmpNode firstNewNode = null;
        if (currentNode.implicit) {
            currentNode.implicit = false;
            firstNewNode = currentNode;
        }

        int idx = 1;
        while (idx < segs.size()) {
            try {
                XmpPathSegment seg = path.getSegment(idx);
                if (seg.kind == 1) {
                    currentNode = findOrCreateChild(currentNode, seg.name, createNodes);
                } else if (seg.kind == 2) {
                    // The name carries a one-character prefix ahead of the qualifier name, which
                    // is dropped here.
                    String qname = seg.name.substring(0x00000001);
                    XmpNode qual = XmpNode.findChildByName(qname, currentNode.qualifiers);
                    if (qual == null && createNodes) {
                        qual = new XmpNode(qname, null, null);
                        qual.implicit = true;
                        currentNode.addQualifier(qual);
                    }
                    currentNode = qual;
                } else {
                    if (!currentNode.getOptions().isSet(512)) {
                        throw new XmpException("Indexing applied to non-array");
                    }
                    int arrIdx;
                    if (seg.kind == 3) {
                        try {
                            String sInd = seg.name;
                            // Index segments are bracketed and 1-based: "[3]" parses to 3. Zero,
                            // negatives and non-digits throw.
                            arrIdx = Integer.parseInt(sInd.substring(0x00000001, sInd.length() - 1));
                        } catch (NumberFormatException e) {
                            throw new XmpException("Array index not digits.");
                        }
                        if (arrIdx <= 0) {
                            throw new XmpException("Array index must be larger than zero");
                        }
                        // Creation only appends. An index of exactly length + 1 adds an item, and
                        // any larger index resolves to null below, which rolls the branch back.
                        if (createNodes && arrIdx == currentNode.getChildrenLength() + 0x00000001) {
                            XmpNode newChild = new XmpNode("[]", null, null);
                            newChild.implicit = true;
                            currentNode.addChild(newChild);
                        }
                    } else if (seg.kind == 4) {
                        // Selects the last item. On an empty array this is 0, which the range
                        // check below turns into null.
                        arrIdx = currentNode.getChildrenLength();
                    } else if (seg.kind == 5) {
                        arrIdx = -1;
                        String[] qualParts = XmlLangUtil.parseAssignment(seg.name);
                        String qname = qualParts[0];
                        String qValue = qualParts[1];
                        int segFlags = seg.aliasForm;
                        if ("xml:lang".equals(qname)) {
                            String langNorm = XmlLangUtil.normalizeLanguageTag(qValue);
                            arrIdx = findLangAltIndex(currentNode, langNorm);
                            // A missing language item is only created when the segment carries
                            // flag 0x1000. It is inserted at position 1 with an "x-default"
                            // qualifier.
                            if (arrIdx < 0 && (segFlags & 0x1000) > 0) {
                                XmpNode newLang = new XmpNode("[]", null, null);
                                newLang.addQualifier(new XmpNode("xml:lang", "x-default", null));
                                currentNode.insertChild(0x00000001, newLang);
                                arrIdx = 1;
                            }
                        } else {
                            int searchIdx = 0x00000001;
                            while (searchIdx < currentNode.getChildrenLength()) {
                                boolean foundMatch = false;
                                Iterator subIter = currentNode.getChild(searchIdx).iterateQualifiers();
                                while (subIter.hasNext()) {
                                    XmpNode sub = (XmpNode) subIter.next();
                                    if (qname.equals(sub.name) && qValue.equals(sub.value)) {
                                        foundMatch = true;
                                        break;
                                    }
                                }
                                if (foundMatch) {
                                    arrIdx = searchIdx;
                                    break;
                                }
                                searchIdx++;
                            }
                        }
                    } else if (seg.kind == 6) {
                        arrIdx = -1;
                        String[] fieldParts = XmlLangUtil.parseAssignment(seg.name);
                        String fieldName = fieldParts[0];
                        String fieldValue = fieldParts[1];

                        for (int searchIdx = 0x00000001; searchIdx <= currentNode.getChildrenLength() && arrIdx < 0; searchIdx++) {
                            XmpNode item = currentNode.getChild(searchIdx);
                            // Every item scanned must be a struct (flag 256), or the whole lookup
                            // throws.
                            if (!item.getOptions().isSet(256)) {
                                throw new XmpException("Field selector must be used on array of struct");
                            }
                            for (int fieldIdx = 0x00000001; fieldIdx <= item.getChildrenLength(); fieldIdx++) {
                                XmpNode field = item.getChild(fieldIdx);
                                if (fieldName.equals(field.name) && fieldValue.equals(field.value)) {
                                    arrIdx = searchIdx;
                                    break;
                                }
                            }
                        }
                    } else {
                        throw new XmpException("Unknown array indexing step in FollowXPathStep");
                    }

                    // Every selector kind ends in a 1-based index. Anything outside 1..length,
                    // including the -1 "not found", yields null.
                    if (arrIdx > 0 && arrIdx <= currentNode.getChildrenLength()) {
                        currentNode = currentNode.getChild(arrIdx);
                    } else {
                        currentNode = null;
                    }
                }

                if (currentNode == null) {
                    if (createNodes && firstNewNode != null) {
                        removeNode(firstNewNode);
                    }
                    return null;
                }
                if (currentNode.implicit) {
                    currentNode.implicit = false;
                    // A node created for an alias segment takes the alias form flags. A
                    // non-compound field that still has segments after it becomes a struct,
                    // because named children follow.
                    if (idx == 0x00000001 && path.getSegment(0x00000001).alias && path.getSegment(0x00000001).aliasForm != 0) {
                        currentNode.getOptions().set(path.getSegment(0x00000001).aliasForm, true);
                    } else if (idx < segs.size() - 1 && seg.kind == 1 && !currentNode.getOptions().isCompound()) {
                        currentNode.getOptions().set(256, true);
                    }
                    if (firstNewNode == null) {
                        firstNewNode = currentNode;
                    }
                }
                idx++;
            } catch (XmpException error) {
                if (firstNewNode != null) {
                    removeNode(firstNewNode);
                }
                throw error;
            }
        }

        // Leaf options are merged in only when this call created something. checkFlags runs on the
        // combined value before it is stored.
        if (firstNewNode != null) {
            XmpFlags nodeFlags = currentNode.getOptions();
            if (leafOptions != null) {
                int newFlags = leafOptions.flags | nodeFlags.flags;
                nodeFlags.checkFlags(newFlags);
                nodeFlags.flags = newFlags;
            }
            currentNode.options = currentNode.getOptions();
        }
        return currentNode;
    }

    public static XmpNode findOrCreateChild(XmpNode parent, String childName, boolean createIfMissing) throws XmpException {
        // Named children are allowed only under a schema (MIN_VALUE) or a struct (256). A node
        // just created by this walk may be turned into a struct, but never an array.
        if (!parent.getOptions().isSet(Integer.MIN_VALUE) && !parent.getOptions().isSet(256)) {
            if (!parent.implicit) {
                throw new XmpException("Named children only allowed for schemas and structs");
            }
            if (parent.getOptions().isSet(512)) {
                throw new XmpException("Named children not allowed for arrays");
            }
            if (createIfMissing) {
                parent.getOptions().set(256, true);
            }
        }
        XmpNode child = XmpNode.findChildByName(childName, parent.getChildren());
        if (child == null && createIfMissing) {
            child = new XmpNode(childName, null, new XmpOptions(1));
            child.implicit = true;
            parent.addChild(child);
        }
        return child;
    }

    // Detaches the node from its parent and drops a schema node left without children
    public static void removeNode(XmpNode node) {
        XmpNode parent = node.parent;
        String nodeName = node.name;
        if (node.getOptions().isSet(32)) {
            XmpFlags pf = parent.getOptions();
            if ("xml:lang".equals(nodeName)) {
                pf.set(64, false);
            } else if ("rdf:type".equals(nodeName)) {
                pf.set(128, false);
            }
            ((ArrayList) parent.getQualifiers()).remove(node);
            if (parent.qualifiers.isEmpty()) {
                pf.set(16, false);
                parent.qualifiers = null;
            }
        } else {
            ((ArrayList) parent.getChildren()).remove(node);
            if (parent.children.isEmpty()) {
                parent.children = null;
            }
        }
        // A schema node left empty is removed from its own parent as well, but only one level is
        // climbed.
        if (!parent.hasChildren() && parent.getOptions().isSet(Integer.MIN_VALUE)) {
            XmpNode grandParent = parent.parent;
            ((ArrayList) grandParent.getChildren()).remove(parent);
            if (grandParent.children.isEmpty()) {
                grandParent.children = null;
            }
        }
    }

    /**
     * Only the first qualifier of each item is checked for xml:lang. Returns a 1-based index, or
     * -1 when nothing matches.
     */
    public static int findLangAltIndex(XmpNode langAlt, String targetLang) throws XmpException {
        if (!langAlt.getOptions().isSet(512)) {
            throw new XmpException("Language item must be used on array");
        }
        for (int idx = 0x00000001; idx <= langAlt.getChildrenLength(); idx++) {
            XmpNode item = langAlt.getChild(idx);
            if (item.hasQualifier() && "xml:lang".equals(((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).name)) {
                String itemLang = ((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).value;
                if (targetLang.equals(itemLang)) {
                    return idx;
                }
            }
        }
        return -1;
    }

    // Moves the "x-default" item to the front of an alt-text array
    public static void normalizeLangAlt(XmpNode langAlt) {
        if (langAlt.getOptions().isSet(4096)) {
            for (int idx = 0x00000002; idx <= langAlt.getChildrenLength(); idx++) {
                XmpNode item = langAlt.getChild(idx);
                if (item.hasQualifier() && "x-default".equals(((XmpNode) ((ArrayList) item.getQualifiers()).get(0x00000000)).value)) {
                    try {
                        ((ArrayList) langAlt.getChildren()).remove(idx - 0x00000001);
                        if (langAlt.children.isEmpty()) {
                            langAlt.children = null;
                        }
                        langAlt.insertChild(0x00000001, item);
                    } catch (XmpException e) {
                    }
                    // The first match ends the method. When the item came from position 2, the
                    // item now at position 2 also gets its value.
                    if (idx != 0x00000002) {
                        return;
                    }
                    XmpNode firstItem = langAlt.getChild(0x00000002);
                    firstItem.value = item.value;
                    return;
                }
            }
        }
    }

    // Sums the elevation of all parent views
    public static void syncViewElevation(View view, ViewHolderState viewHolderState) {
        ElevationInfo elevationInfo = viewHolderState.state.elevationInfo;
        if (elevationInfo != null && elevationInfo.enabled) {
            float totalElevation = 0.0f;
            // Elevation is summed over ancestors for as long as they are Views.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                totalElevation += ((View) parent).getElevation();
            }
            // The listener fires only when the summed value actually changes.
            if (viewHolderState.state.parentElevation != totalElevation) {
                viewHolderState.state.parentElevation = totalElevation;
                viewHolderState.onElevationChanged();
            }
        }
    }

    public static FrameBuilder createBuilder(int type) {
        // Any type other than 1 gets a GrayscaleBuilder.
        if (type == 1) {
            return new MonochromeBuilder();
        }
        return new GrayscaleBuilder();
    }
}
