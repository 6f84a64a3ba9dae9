/*
 * Turns a per-device key=value text file into an immutable bundle of camera options, and holds the
 * bundle in use in a shared static slot. load reads a file as UTF-8 lines and hands them to parse.
 * parse walks each line once, keeps the last valid value for scalar keys, and pairs the vendor-key
 * name and value lists only after all lines are read. Both load and parse return null when nothing
 * usable was found. mapSensorMode answers lookups against the parsed sensor-mode entries, and
 * writeCache stores raw downloaded text under the app's external files directory for a later load.
 */
package unnamed;

import android.os.Build;

import com.lanlaren.gcam.app.CameraApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 设备独特配置，从 key=value 文本解析而来。
 * <p>
 * 每行一项；"#" 开头的行为注释；行内所有空格都会被去掉，锚点只认第一个 "="。
 * <p>
 * 支持的 key：
 *   cameraIDS = {A-0,B-1}        条目 A-B 以 B 为键；不含 "-" 时整串为键
 *   analysisStream = on / off    可带 @id 列表（如 on@0,1）；写了 @ 则其后必须有 id
 *   videoDirectOpen / zsl / slowMotion / jpegStream = on / off
 *   rawFormat = raw10 / raw16
 *   sessionType / sessionTypeVideo（按 Integer.decode 解析）、targetFps
 *   dngCompression = true / false
 *   sensorModes = {A-1,B-2}、sensorModeKey
 *   customVendorKeyType{Byte,Int32,Int64,Float}{Name,Value} = {...}，名与值按位置配对
 * 不认识或格式非法的项记日志后跳过。
 */
public final class DeviceSpecificConfig {

    /** analysisStream 开关；null = 未配置。 */
    public final Boolean analysisStream;
    /** videoDirectOpen 开关；null = 未配置。 */
    public final Boolean videoDirectOpen;
    /** zsl 开关；null = 未配置。 */
    public final Boolean zsl;
    /** slowMotion 开关；null = 未配置。 */
    public final Boolean slowMotion;
    /**
     * Keyed by the camera id after the first "-" of each cameraIDS item and valued by the whole
     * item, in first-seen order; e.g. "{0-2,5}" gives "2"→"0-2" and "5"→"5". A repeated id keeps
     * its first position but takes the later item as its value.
     */
    public final LinkedHashMap cameraIds;
    /**
     * Lowercased ids after "@" in analysisStream, in order; null when the accepted line had no
     * "@".
     */
    public final Set analysisStreamIds;
    /**
     * 1 for raw10, 2 for raw16, null when unset.
     */
    public final Integer rawFormat;
    public final Boolean jpegStream;
    /**
     * Read with Integer.decode, so hex and octal forms work: "0x10" gives 16 and "010" gives 8.
     */
    public final Integer sessionType;
    public final Integer sessionTypeVideo;
    /**
     * Decimal only, via Integer.parseInt; "0x1E" is rejected and logged.
     */
    public final Integer targetFps;
    /** dngCompression 开关；null = 未配置。 */
    public final Boolean dngCompression;
    /**
     * Raw "prefix-mode" strings in file order, searched by mapSensorMode; an empty "{}" still
     * yields a non-null empty list.
     */
    public final List sensorModes;
    /**
     * Kept as written, but on its own it does not make parse return a config.
     */
    public final String sensorModeKey;
    /**
     * Filled by pairing the matching Name and Value lists by position; never null after
     * construction.
     */
    public final Map<String, Byte> customByteKeys;
    public final Map<String, Integer> customInt32Keys;
    public final Map<String, Long> customInt64Keys;
    public final Map<String, Float> customFloatKeys;
    /**
     * Caller-supplied label, shown by describe.
     */
    public final String source;

    /**
     * Fallback with no options set; its cameraIds is a fresh empty mutable map and its source
     * label is "none".
     */
    public static final DeviceSpecificConfig DEFAULT = new DeviceSpecificConfig(
            new LinkedHashMap<>(), null, null, null, null, null, null, null, null, null, null, null, null, null,
            Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP, "none");

    /**
     * Volatile, so a newly assigned config is seen by other threads without locking; copy it to a
     * local before reading several fields so they all come from one instance.
     */
    public static volatile DeviceSpecificConfig current = DEFAULT;

    /** The current table's source, for log lines. */
    public static String describe() {
        // Reads current once, so the label belongs to a single config even if the field is swapped
        // meanwhile.
        return "source=" + current.source;
    }

    /**
     * Stores the given references without copying. Only the four custom-key maps are replaced by
     * an empty map when null; every other field may stay null.
     */
    public DeviceSpecificConfig(LinkedHashMap cameraIds, Boolean analysisStream, LinkedHashSet analysisStreamIds,
                                Boolean slowMotion,
                                Integer rawFormat, Boolean jpegStream, Boolean zsl,
                                Boolean videoDirectOpen,
                                Integer sessionType, Integer sessionTypeVideo, Integer targetFps,
                                Boolean dngCompression,
                                ArrayList sensorModes, String sensorModeKey,
                                Map customByteKeys, Map customInt32Keys,
                                Map customInt64Keys, Map customFloatKeys,
                                String source) {
        this.cameraIds           = cameraIds;
        this.analysisStream      = analysisStream;
        this.analysisStreamIds   = analysisStreamIds;
        this.slowMotion          = slowMotion;
        this.rawFormat           = rawFormat;
        this.jpegStream          = jpegStream;
        this.zsl                 = zsl;
        this.videoDirectOpen     = videoDirectOpen;
        this.sessionType         = sessionType;
        this.sessionTypeVideo    = sessionTypeVideo;
        this.targetFps           = targetFps;
        this.dngCompression      = dngCompression;
        this.sensorModes         = sensorModes;
        this.sensorModeKey       = sensorModeKey;
        // Replacing null with an empty map lets callers iterate these maps without a null check.
        this.customByteKeys      = customByteKeys  != null ? customByteKeys  : Collections.EMPTY_MAP;
        this.customInt32Keys     = customInt32Keys != null ? customInt32Keys : Collections.EMPTY_MAP;
        this.customInt64Keys     = customInt64Keys != null ? customInt64Keys : Collections.EMPTY_MAP;
        this.customFloatKeys     = customFloatKeys != null ? customFloatKeys : Collections.EMPTY_MAP;
        this.source              = source;
    }

    /**
     * Scans entries in order and returns the first usable mode of an entry whose prefix equals, or
     * is a substring of, the rear id; null when sensorModes is unset or nothing matches. E.g.
     * entries ["0-3","1-x","1-5"] with id "1": "0" is not in "1", "1-x" matches but "x" gives no
     * mode, so 5 is returned.
     */
    public final Integer mapSensorMode(String mRearId) {
        if (sensorModes == null) return null;
        for (Object entry : sensorModes) {
            String s = (String) entry;
            // Entries without "-" have no mode part and are skipped.
            if (!s.contains("-")) continue;
            // Splits at the first "-" only, so "2-7-1" has prefix "2" and mode "7-1", which fails
            // to parse and falls through.
            String[] parts = s.split("-", 2);
            // Because this is a substring match, prefix "1" also matches ids "10" and "21", and an
            // empty prefix (entry "-4") matches every id; order entries with this in mind.
            if (mRearId.equals(parts[0]) || mRearId.contains(parts[0])) {
                try {
                    // Neither a non-number nor "x" stops the search; a later matching entry can
                    // still supply the mode.
                    if (!"x".equalsIgnoreCase(parts[1])) return Integer.parseInt(parts[1]);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    // —— 设备标识 ——

    public static String getDeviceKey() {
        // Locale.US keeps the lowercasing independent of the device language, e.g. the Turkish
        // dotless i for "I"; the result has the form "brand/device".
        return (Build.BRAND + "/" + Build.DEVICE).toLowerCase(Locale.US);
    }

    // —— 读 + 解析 ——

    /**
     * 读 file 并解析。
     *
     * @return 非 null = 解析成功且含 ≥1 个有效字段；null = 文件不存在 / 为空 / 读取失败 / 无有效字段
     */
    public static DeviceSpecificConfig load(File file, String source) {
        // A missing or zero-length file returns null without being opened, the same result as a
        // file with no valid entries.
        if (!file.exists() || file.length() == 0) return null;
        // try-with-resources closes the stream even when reading or parsing throws.
        try (InputStream in = new FileInputStream(file)) {
            ArrayList<String> lines = new ArrayList<>();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) lines.add(line);
            // Passes all lines at once; the result may itself be null.
            return parse(source, lines);
        } catch (Exception e) {
            // Any failure, including a runtime error thrown inside parse, is logged and turned
            // into null.
            Logger2.log(4, "DeviceSpecific: 读 " + source + " 失败 " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * 逐行解析；格式非法项跳过并记日志，不影响其它项。
     * 所有字段都未配置时返回 null。
     */
    public static DeviceSpecificConfig parse(String source, ArrayList lines) {
        // Unlike the other fields, this map starts non-null and accumulates across several
        // cameraIDS lines.
        LinkedHashMap cameraIds = new LinkedHashMap();
        // Every scalar starts null, meaning unset. A later valid line for the same key overwrites
        // an earlier one, while an invalid line leaves the earlier value.
        Boolean analysisStream = null;
        LinkedHashSet analysisStreamIds = null;
        Boolean slowMotion = null;
        Integer rawFormat = null;
        Boolean jpegStream = null;
        Boolean zsl = null;
        Boolean videoDirectOpen = null;
        Integer sessionType = null;
        Integer sessionTypeVideo = null;
        Integer targetFps = null;
        ArrayList sensorModes = null;
        String sensorModeKey = null;
        Boolean dng = null;
        // Name and value lists are held until the loop ends, because the two halves may sit on
        // different lines in any order; a repeated line replaces the earlier list.
        List customByteKeyNames = null, customByteKeyValues = null;
        List customInt32KeyNames = null, customInt32KeyValues = null;
        List customInt64KeyNames = null, customInt64KeyValues = null;
        List customFloatKeyNames = null, customFloatKeyValues = null;

        for (Object obj : lines) {
            String raw = ((String) obj);
            // 去 " " 和 "\n"：value 内外空格全不要，所以整条先 trim 掉空格
            String stripped = raw.replace(" ", "").replace("\n", "").trim();
            // A line is a comment only if "#" is its first non-space character; a "#" later in a
            // line stays part of the value.
            if (stripped.isEmpty() || stripped.startsWith("#")) continue;

            // Limit 2 splits at the first "=" only: "k=a=b" yields key "k" and value "a=b", and
            // "k=" yields an empty value, which e.g. dngCompression still reads as false.
            String[] parts = stripped.split("=", 2);
            if (parts.length < 2) continue; // 没有 "=" 的行

            String keyName  = parts[0];
            String keyValue = parts[1];

            if ("cameraIDS".equals(keyName)) {
                // Braces are removed wherever they appear, so "{0-2,5}" and "0-2,5" are read the
                // same.
                keyValue = keyValue.replace("{", "").replace("}", "");
                for (String item : keyValue.split(",")) {
                    if (item.isEmpty()) continue;
                    // 两种格式：A-B（取 "-" 后的 B 作键） / B（不含 "-"）
                    String cameraId;
                    if (item.contains("-")) {
                        // Splits at the first "-", so "0-2-3" is keyed "2-3".
                        cameraId = item.split("-", 2)[1];
                    } else {
                        cameraId = item; // 兼容格式：全串当 cameraId
                    }
                    // An item like "0-" gives an empty id and is rejected; a bare item cannot be
                    // empty here because empty items were skipped above.
                    if (cameraId.isEmpty()) {
                        Logger2.log(4, "DeviceSpecific: 条目 \"" + item + "\" " +
                                "格式非法（A-B 的 B 是空的），跳过");
                        continue;
                    }
                    cameraIds.put(cameraId, item);
                }
            } else if ("slowMotion".equals(keyName)) {
                // on/off are matched case-insensitively; the same pattern repeats for
                // videoDirectOpen, zsl and jpegStream.
                String v = keyValue.toLowerCase(Locale.US);
                if ("off".equals(v)) slowMotion = Boolean.FALSE;
                else if ("on".equals(v)) slowMotion = Boolean.TRUE;
                else Logger2.log(4, "DeviceSpecific: slowMotion 只认 on / off，收到 \"" +
                        keyValue + "\"（source=" + source + "），跳过");
            } else if ("videoDirectOpen".equals(keyName)) {
                String v = keyValue.toLowerCase(Locale.US);
                if ("off".equals(v)) videoDirectOpen = Boolean.FALSE;
                else if ("on".equals(v)) videoDirectOpen = Boolean.TRUE;
                else Logger2.log(4, "DeviceSpecific: videoDirectOpen 只认 on / off，收到 \"" +
                        keyValue + "\"（source=" + source + "），跳过");
            } else if ("zsl".equals(keyName)) {
                String v = keyValue.toLowerCase(Locale.US);
                if ("off".equals(v)) zsl = Boolean.FALSE;
                else if ("on".equals(v)) zsl = Boolean.TRUE;
                else Logger2.log(4, "DeviceSpecific: zsl 只认 on / off，收到 \"" +
                        keyValue + "\"（source=" + source + "），跳过");
            } else if ("jpegStream".equals(keyName)) {
                String v = keyValue.toLowerCase(Locale.US);
                if ("off".equals(v)) jpegStream = Boolean.FALSE;
                else if ("on".equals(v)) jpegStream = Boolean.TRUE;
                else Logger2.log(4, "DeviceSpecific: jpegStream 只认 on / off，收到 \"" +
                        keyValue + "\"（source=" + source + "），跳过");
            } else if ("rawFormat".equals(keyName)) {
                String v = keyValue.toLowerCase(Locale.US);
                // Any text other than raw10 or raw16 leaves rawFormat as it was.
                if ("raw10".equals(v)) rawFormat = 1;
                else if ("raw16".equals(v)) rawFormat = 2;
                else Logger2.log(4, "DeviceSpecific: rawFormat 只认 raw10 / raw16，收到 \"" +
                        keyValue + "\"（source=" + source + "），跳过");
            } else if ("sessionType".equals(keyName)) {
                try {
                    sessionType = Integer.decode(keyValue);
                } catch (Exception e) {
                    Logger2.log(4, "DeviceSpecific: sessionType 解析失败 \"" + keyValue + "\"", e);
                }
            } else if ("sessionTypeVideo".equals(keyName)) {
                try {
                    sessionTypeVideo = Integer.decode(keyValue);
                } catch (Exception e) {
                    Logger2.log(4, "DeviceSpecific: sessionTypeVideo 解析失败 \"" + keyValue + "\"", e);
                }
            } else if ("targetFps".equals(keyName)) {
                try {
                    targetFps = Integer.parseInt(keyValue);
                } catch (Exception e) {
                    Logger2.log(4, "DeviceSpecific: targetFps 解析失败 \"" + keyValue + "\"", e);
                }
            } else if ("dngCompression".equals(keyName)) {
                // parseBoolean gives true only for "true" in any case; "on", "1" or an empty value
                // all set false, so once this key is present it is never left unset.
                dng = Boolean.parseBoolean(keyValue);
            } else if ("sensorModes".equals(keyName)) {
                keyValue = keyValue.replace("{", "").replace("}", "");
                // Each sensorModes line starts a new list, so only the last such line counts.
                sensorModes = new ArrayList();
                for (String entry : keyValue.split(",")) {
                    if (!entry.isEmpty()) sensorModes.add(entry);
                }
            } else if ("sensorModeKey".equals(keyName)) {
                // Taken verbatim after space stripping, even when empty.
                sensorModeKey = keyValue;
            } else if ("customVendorKeyTypeByteName".equals(keyName)) {
                // splitList drops empty items, so positions shift before they are paired with
                // values.
                customByteKeyNames = splitList(keyValue);
            } else if ("customVendorKeyTypeByteValue".equals(keyName)) {
                customByteKeyValues = splitList(keyValue);
            } else if ("customVendorKeyTypeInt32Name".equals(keyName)) {
                customInt32KeyNames = splitList(keyValue);
            } else if ("customVendorKeyTypeInt32Value".equals(keyName)) {
                customInt32KeyValues = splitList(keyValue);
            } else if ("customVendorKeyTypeInt64Name".equals(keyName)) {
                customInt64KeyNames = splitList(keyValue);
            } else if ("customVendorKeyTypeInt64Value".equals(keyName)) {
                customInt64KeyValues = splitList(keyValue);
            } else if ("customVendorKeyTypeFloatName".equals(keyName)) {
                customFloatKeyNames = splitList(keyValue);
            } else if ("customVendorKeyTypeFloatValue".equals(keyName)) {
                customFloatKeyValues = splitList(keyValue);
            } else if ("analysisStream".equals(keyName)) {
                // 格式：on / off，可带 @id 列表（如 on@0,1）。
                //   写了 @ 但 id 列表为空——格式非法，拒绝。
                //   不带 @ 时 id 集为 null。
                String lower = keyValue.toLowerCase(Locale.US);
                // The whole value is lowercased first, so ids after "@" are lowercased too; the
                // split happens at the first "@" only.
                String[] sub = lower.split("@", 2);
                LinkedHashSet parsed = null;
                if (sub.length == 2) {
                    parsed = new LinkedHashSet();
                    for (String id : sub[1].split(",")) {
                        if (!id.isEmpty()) parsed.add(id);
                    }
                    // "on@" or "on@," gives no ids and rejects the line, leaving any earlier
                    // analysisStream and ids untouched.
                    if (parsed.isEmpty()) {
                        Logger2.log(4, "DeviceSpecific: analysisStream 的 @ 后面没有 id，" +
                                "收到 \"" + keyValue + "\"（source=" + source + "），跳过");
                        continue;
                    }
                }
                if ("off".equals(sub[0])) {
                    analysisStream = Boolean.FALSE;
                } else if ("on".equals(sub[0])) {
                    analysisStream = Boolean.TRUE;
                } else {
                    Logger2.log(4, "DeviceSpecific: analysisStream 只认 on / off（可带 @id），" +
                            "收到 \"" + keyValue + "\"（source=" + source + "），跳过");
                    // An unknown state also skips before ids are stored, so ids are only ever
                    // assigned together with a valid on/off.
                    continue;
                }
                // A valid line without "@" sets ids to null and clears ids from an earlier line;
                // e.g. "on@0,1" followed by "off" ends with false and null.
                analysisStreamIds = parsed;
            } else {
                // Unknown keys, including keys in the wrong case such as "cameraids", are logged
                // and ignored.
                Logger2.log(3, "DeviceSpecific: 不认识的 key \"" + keyName +
                        "\"（source=" + source + "）—— 跳过");
            }
        }

        // Pairs names and values by index up to the shorter list and silently drops extras on
        // either side; nothing is built unless both lines were present. E.g. names {a,b,c} and
        // values {1,,2}: the empty item is dropped, so a=1, b=2, and c is left out.
        Map customByteKeys = new LinkedHashMap();
        if (customByteKeyNames != null && customByteKeyValues != null) {
            int n = Math.min(customByteKeyNames.size(), customByteKeyValues.size());
            // A bad value logs and skips only that pair; a repeated name keeps its first position
            // and takes the later value.
            for (int i = 0; i < n; i++) try {
                // Decoded as an int and then narrowed to a byte, so "0xFF" stores -1 and "300"
                // stores 44.
                customByteKeys.put((String) customByteKeyNames.get(i),
                        (byte) Integer.decode((String) customByteKeyValues.get(i)).intValue());
            } catch (Exception e) {
                Logger2.log(4, "DeviceSpecific: customByteKey 解析失败: " +
                        customByteKeyNames.get(i) + "=" + customByteKeyValues.get(i));
            }
        }
        Map customInt32Keys = new LinkedHashMap();
        if (customInt32KeyNames != null && customInt32KeyValues != null) {
            int n = Math.min(customInt32KeyNames.size(), customInt32KeyValues.size());
            for (int i = 0; i < n; i++) try {
                // Out-of-range values such as "0x80000000" fail Integer.decode and are logged.
                customInt32Keys.put((String) customInt32KeyNames.get(i),
                        Integer.decode((String) customInt32KeyValues.get(i)));
            } catch (Exception e) {
                Logger2.log(4, "DeviceSpecific: customInt32Key 解析失败: " +
                        customInt32KeyNames.get(i) + "=" + customInt32KeyValues.get(i));
            }
        }
        Map customInt64Keys = new LinkedHashMap();
        if (customInt64KeyNames != null && customInt64KeyValues != null) {
            int n = Math.min(customInt64KeyNames.size(), customInt64KeyValues.size());
            for (int i = 0; i < n; i++) try {
                // Long.decode accepts the same hex, octal and sign forms as the int case.
                customInt64Keys.put((String) customInt64KeyNames.get(i),
                        Long.decode((String) customInt64KeyValues.get(i)));
            } catch (Exception e) {
                Logger2.log(4, "DeviceSpecific: customInt64Key 解析失败: " +
                        customInt64KeyNames.get(i) + "=" + customInt64KeyValues.get(i));
            }
        }
        Map customFloatKeys = new LinkedHashMap();
        if (customFloatKeyNames != null && customFloatKeyValues != null) {
            int n = Math.min(customFloatKeyNames.size(), customFloatKeyValues.size());
            for (int i = 0; i < n; i++) try {
                // parseFloat accepts decimal forms such as "1.5", "1e3" and "NaN".
                customFloatKeys.put((String) customFloatKeyNames.get(i),
                        Float.parseFloat((String) customFloatKeyValues.get(i)));
            } catch (Exception e) {
                Logger2.log(4, "DeviceSpecific: customFloatKey 解析失败: " +
                        customFloatKeyNames.get(i) + "=" + customFloatKeyValues.get(i));
            }
        }

        // 所有字段都未配置时返回 null（sensorModeKey 不计入）
        boolean anyValid = !cameraIds.isEmpty() || analysisStream != null || slowMotion != null || rawFormat != null || jpegStream != null
                || zsl != null || videoDirectOpen != null
                || sessionType != null || sessionTypeVideo != null
                || targetFps != null
                || dng != null
                || sensorModes != null
                || !customByteKeys.isEmpty() || !customInt32Keys.isEmpty() || !customInt64Keys.isEmpty() || !customFloatKeys.isEmpty();
        if (!anyValid) return null;

        // Lists and maps are handed over without copying.
        return new DeviceSpecificConfig(cameraIds, analysisStream, analysisStreamIds,
                slowMotion,
                rawFormat, jpegStream, zsl, videoDirectOpen,
                sessionType, sessionTypeVideo, targetFps, dng, sensorModes, sensorModeKey,
                customByteKeys, customInt32Keys, customInt64Keys, customFloatKeys,
                source);
    }

    /** 把 {A,B,C} 或 A,B,C 拆成元素列表，跳过空项。 */
    public static ArrayList splitList(String value) {
        // Braces are removed anywhere; "{a,,b}" gives [a, b], and "{}" gives an empty list, not
        // null.
        String trimmed = value.replace("{", "").replace("}", "").trim();
        ArrayList result = new ArrayList();
        for (String item : trimmed.split(",")) {
            if (!item.isEmpty()) result.add(item);
        }
        return result;
    }

    // —— 缓存写入 ——

    /**
     * 把网络返回的原始文本写入 外部文件目录/tuning/device_specific_net.txt；正文为空时不写。
     */
    public static void writeCache(CameraApp app, String content) {
        // Null or whitespace-only text is not written, so an existing cache file stays as it was.
        if (content == null || content.trim().isEmpty()) {
            Logger2.log(3, "DeviceSpecific: 网络返回空正文，不写缓存");
            return;
        }
        File dir = app.getExternalFilesDir(null);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tuningDir = new File(dir, "tuning");
        // Creates the "tuning" subfolder on demand; a failed mkdirs is not checked here and would
        // surface as the write exception below.
        if (!tuningDir.exists()) tuningDir.mkdirs();
        File out = new File(tuningDir, "device_specific_net.txt");
        // FileOutputStream truncates and replaces any earlier cache; the text is stored as UTF-8,
        // matching what load reads.
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
            Logger2.log(2, "DeviceSpecific: 网络表已缓存 → " + out.getAbsolutePath()
                    + "（下次启动生效）");
        } catch (Exception e) {
            // Write failures are only logged; the caller gets no signal.
            Logger2.log(4, "DeviceSpecific: 写网络缓存失败", e);
        }
    }
}
