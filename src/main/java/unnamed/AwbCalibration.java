/*
 * Holds a white-balance calibration as paired R/G and B/G point lists and pulls given RGB gains
 * onto the polyline those points trace. Points come either from a saved preference string or from
 * a text file with WB_RG and WB_BG float array literals. fromPreferences splits the "rg|bg" string
 * through parseFloatList and keeps the last good result in two static volatile fields keyed by the
 * raw string, so repeated calls with an unchanged preference return the same object. parseFile
 * reads the whole stream, pulls each array out with WB_PATTERN, and builds an instance only when
 * both arrays are present with equal length.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AwbCalibration {

    /**
     * Set from pref_awb_name_key in fromPreferences and from the caller's argument in parseFile;
     * it is only used for display and logging.
     */
    public final String name;

    /** R/G 比值数组。 */
    public final float[] rg;

    /** B/G 比值数组（与 rg 等长、一一对应）。 */
    public final float[] bg;

    /**
     * The check guarantees every instance has at least one point, which onLocus and toString rely
     * on when they read index 0. The arrays are stored as passed, not copied.
     */
    public AwbCalibration(String name, float[] rg, float[] bg) {
        if (rg.length != bg.length || rg.length < 1) {
            throw new IllegalArgumentException(
                "AwbCalibration: invalid arrays (rg.len=" + rg.length
                + ", bg.len=" + bg.length + ")");
        }
        this.name = name;
        this.rg = rg;
        this.bg = bg;
    }

    /**
     * White-balance gains {R, G, B} held to the calibrated grey locus: the white they balance
     * (G/R, G/B) moves to the nearest point of the line through the points in order; G stays.
     */
    public float[] onLocus(float[] gains) {
        // Converts the gains to the white point they balance: gains {2, 1, 1.6} give r = 0.5 and b
        // = 0.625.
        float r = gains[1] / gains[0];
        float b = gains[1] / gains[2];
        float bestR = rg[0];
        float bestB = bg[0];
        float best = Float.MAX_VALUE;
        for (int i = 0; i < rg.length; i++) {
            // j stops at the last index, so the final pass tests a zero-length segment (len 0, t
            // 0), which is just the last point. With a single point, that point is the only
            // candidate.
            int j = Math.min(i + 1, rg.length - 1);
            float dr = rg[j] - rg[i];
            float db = bg[j] - bg[i];
            float len = dr * dr + db * db;
            // t is where (r, b) projects onto segment i→j, clamped to [0, 1] so the foot stays on
            // the segment. For segment (1,0)→(2,0) and point (1.5, 0.3): dr = 1, db = 0, len = 1,
            // t = 0.5, foot (1.5, 0), squared distance 0.09.
            float t = len > 0.0f ? Math.max(0.0f, Math.min(1.0f, ((r - rg[i]) * dr + (b - bg[i]) * db) / len)) : 0.0f;
            float pr = rg[i] + t * dr;
            float pb = bg[i] + t * db;
            float d = (pr - r) * (pr - r) + (pb - b) * (pb - b);
            // The strict comparison keeps the earlier segment when two feet are equally close.
            if (d < best) {
                best = d;
                bestR = pr;
                bestB = pb;
            }
        }
        // Turns the chosen point back into gains while keeping the input G. With G = 1, bestR =
        // 0.5 and bestB = 0.625, the result is {2, 1, 1.6}.
        return new float[]{gains[1] / bestR, gains[1], gains[1] / bestB};
    }

    /**
     * Group 1 captures RG or BG, and group 2 captures everything up to the first closing brace.
     * For example, "WB_RG = new float[] { 1.1f, 1.2f }" yields body " 1.1f, 1.2f ".
     */
    public static final Pattern WB_PATTERN = Pattern.compile(
        "WB_([RB]G)\\s*=\\s*new\\s+float\\s*\\[\\s*\\]\\s*\\{\\s*([^}]+)\\}");

    /**
     * 从 Pref 解析上次用的标定（带缓存，避免重复 parse），未设置/损坏返回 null。
     *
     * <p>Pref 格式：
     * <pre>
     *   pref_awb_data_key:  "1.10,1.12,...|0.68,0.69,..."（rg 数组 + "|" + bg 数组，逗号分隔）
     *   pref_awb_name_key:  "s24.txt"（去掉扩展名后作为名称）
     * </pre>
     *
     * <p>缓存：{@link #cachedCalibration} + {@link #cachedData}，Pref
     * 字符串没变 → 直接返上次 AwbCalibration（不重 split / 不重 new float[]）。
     *
     * @return a complete {@link AwbCalibration}, or null if no calibration is configured
     *         / persisted data is malformed
     */
    public static synchronized AwbCalibration fromPreferences() {
        String data = CameraPrefs.getStringPref("pref_awb_data_key");
        if (data == null || data.isEmpty()) {
            // Pref 被清 → 把缓存也清掉（防止下次又拿之前老的）
            if (cachedCalibration != null) {
                cachedCalibration = null;
                cachedData = null;
            }
            return null;
        }
        // Fast path：Pref 字符串跟缓存字符串一致 → 直接返缓存对象（不重 parse）
        AwbCalibration cached = cachedCalibration;
        // The volatile field is read once into a local, so the check and the return use the same
        // object.
        if (cached != null && data.equals(cachedData)) {
            return cached;
        }

        // Pref 字符串变了 / 第一次 → 重 parse + 写缓存
        String name = CameraPrefs.getStringPref("pref_awb_name_key");
        // 去掉扩展名用于显示（"s24.txt" → "s24"）
        int dot = name.lastIndexOf('.');
        // Cuts at the last dot only, so "a.b.txt" becomes "a.b"; a name with no dot is kept whole.
        if (dot >= 0) name = name.substring(0, dot);

        AwbCalibration result = null;
        if (!data.isEmpty()) {
            try {
                // 格式 "rgCsv|bgCsv"（rg/bg 各一份 float[]）
                String[] halves = data.split("\\|");
                if (halves.length == 2) {
                    float[] rg = parseFloatList(halves[0]);
                    float[] bg = parseFloatList(halves[1]);
                    // A bad token makes parseFloatList throw, and the catch below turns that into
                    // a null result.
                    if (rg != null && bg != null && rg.length == bg.length && rg.length >= 1) {
                        result = new AwbCalibration(name, rg, bg);
                    }
                }
            } catch (Exception ignored) {
                // parse 异常当成没标定
            }
        }
        // Only a successful parse updates the cache. After a failure, cachedData still holds the
        // older string, so each later call with the same bad string parses and logs again.
        if (result != null) {
            cachedCalibration = result;
            cachedData = data;
            Logger2.log(2, "AwbCalibration: rebuilt from Pref ("
                + result.rg.length + " points)");
        } else {
            Logger2.log(3, "AwbCalibration: Pref data malformed → skip");
        }
        return result;
    }

    // 不需要显式 invalidate：Pref 字符串变了 → 与 cachedData 不等 → 自动重 parse。
    public static volatile AwbCalibration cachedCalibration = null;
    /**
     * Both fields are written only inside the synchronized fromPreferences.
     */
    public static volatile String cachedData = null;

    /**
     * 解析包含 WB_RG / WB_BG 数组定义的文本内容，返回 AwbCalibration 或 null。
     *
     * @param src source stream (closed after reading)
     * @param name caller-supplied name for diagnostic
     */
    public static AwbCalibration parseFile(FileInputStream src, String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Rejoining lines with '\n' keeps the whole file in one string, so the regex can match
        // array bodies that span several lines. Closing the reader also closes src.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(src))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        String content = sb.toString();

        float[] rg = null;
        float[] bg = null;
        Matcher m = WB_PATTERN.matcher(content);
        // Each match replaces any earlier array for the same key, so the last parsable WB_RG and
        // WB_BG win. An unparsable later body is logged and skipped, which keeps the earlier
        // value.
        while (m.find()) {
            String key = m.group(1);  // "RG" / "BG"
            String body = m.group(2);
            float[] arr;
            // 逗号分隔的 float 字面量，处理 0.6f / 0.6F / 0.6 任意后缀
            try {
                String[] tokens = body.split(",");
                ArrayList<Float> vals = new ArrayList<>(tokens.length);
                for (String t : tokens) {
                    t = t.trim();
                    if (t.isEmpty()) continue;
                    // One trailing f or F is removed per token. Empty tokens, such as the one
                    // after a trailing comma in "0.6f, 0.7f,", are skipped above.
                    if (t.endsWith("f") || t.endsWith("F")) t = t.substring(0, t.length() - 1);
                    vals.add(Float.parseFloat(t));
                }
                // A body of only commas and spaces yields no values and counts as a parse failure
                // for that key.
                if (vals.isEmpty()) {
                    arr = null;
                } else {
                    arr = new float[vals.size()];
                    for (int i = 0; i < arr.length; i++) arr[i] = vals.get(i);
                }
            } catch (Exception e) {
                arr = null;
            }
            if (arr == null) {
                Logger2.log(3, "AwbCalibration: failed to parse WB_" + key + " array body");
                continue;
            }
            if ("RG".equals(key)) rg = arr;
            else if ("BG".equals(key)) bg = arr;
        }
        // Missing arrays return null rather than throwing; only I/O errors from reading leave this
        // method as exceptions.
        if (rg == null || bg == null) {
            Logger2.log(3, "AwbCalibration: missing WB_RG / WB_BG in " + name
                + " (rg=" + (rg != null) + " bg=" + (bg != null) + ")");
            return null;
        }
        if (rg.length != bg.length) {
            Logger2.log(3, "AwbCalibration: WB_RG.len=" + rg.length
                + " != WB_BG.len=" + bg.length + " in " + name + " → parse fail");
            return null;
        }
        // The constructor check cannot fail here, because both arrays are non-null, non-empty and
        // equal in length.
        AwbCalibration ret = new AwbCalibration(name, rg, bg);
        Logger2.log(2, "AwbCalibration: parsed " + ret);
        return ret;
    }

    /** 解析逗号分隔的"1.10,1.12,..."（各项允许前后空白）。 */
    public static float[] parseFloatList(String s) {
        // Unlike parseFile, this does not skip empty tokens or strip f suffixes, so "1.1,,1.2"
        // throws NumberFormatException. Input of only commas splits to an empty array and returns
        // null, while an empty string splits to one empty part and throws.
        String[] parts = s.split(",");
        if (parts.length < 1) return null;
        float[] arr = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arr[i] = Float.parseFloat(parts[i].trim());
        }
        return arr;
    }

    @Override
    public final String toString() {
        // Each loop scans one array for its minimum or maximum, starting from element 0, which the
        // constructor guarantees exists. Locale.US keeps the decimal separator a dot whatever the
        // device locale.
        float rgMin = rg[0];
        for (float v : rg) if (v < rgMin) rgMin = v;
        float rgMax = rg[0];
        for (float v : rg) if (v > rgMax) rgMax = v;
        float bgMin = bg[0];
        for (float v : bg) if (v < bgMin) bgMin = v;
        float bgMax = bg[0];
        for (float v : bg) if (v > bgMax) bgMax = v;
        return String.format(Locale.US,
            "AwbCalibration{%s, %d points, RG=[%.3f..%.3f], BG=[%.3f..%.3f]}",
            name, rg.length, rgMin, rgMax, bgMin, bgMax);
    }
}
