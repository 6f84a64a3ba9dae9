/*
 * Decides whether an in-sensor zoom virtual lens is offered for a camera, and with which sensor
 * mode. The mode comes from a manual preference, or else from modeTable keyed by device key plus
 * "|" plus camera id. The crop factor is full-pixel width divided by binned width, taken from the
 * first of three characteristic sources that gives a usable value. probeSensorModeKey and
 * resolveCropFactor fill the shared volatile fields sensorModeKey, sensorModeProbed, cropFactor
 * and isQcfa. isDualRowVisible and logGateStatus read those fields, and they fall back to
 * modeTable until both probes have run.
 */
package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;

// QcomSensorMode: Qualcomm 传感器模式（ISZ）管理
public abstract class QcomSensorMode {
    /**
     * One of three candidate request keys tested in probeSensorModeKey; the other two are
     * oplusAgingTestKey and sensorModeIndexKey.
     */
    public static final CaptureRequest.Key<byte[]> qcomCurrentModeKey =
            CameraKeys.qcomCurrentModeKey();

    public static final CaptureRequest.Key<Integer> oplusAgingTestKey =
            CameraKeys.oplusAgingTestKey();

    public static final CaptureRequest.Key<Integer> sensorModeIndexKey =
            CameraKeys.sensorModeIndexKey();

    public static final CaptureResult.Key<byte[]> resultModeKey =
            CameraKeys.resultModeKey();

    public static final CaptureResult.Key<Integer> resultSensorIndexKey =
            CameraKeys.resultSensorIndexKey();

    public static final CaptureRequest.Key<Boolean> requestModeKey =
            CameraKeys.requestModeKey();

    // 机型|相机 id → sensor mode
    public static final HashMap<String, Integer> modeTable = new HashMap<>();

    static {
        // Each key is a device key, then "|", then a camera id. Every model here has only
        // per-camera rows, so hasModelEntry is true for it and no model-only key is read.
        modeTable.put("xiaomi/aurora|2", 6);
        modeTable.put("xiaomi/ishtar|2", 3);
        modeTable.put("xiaomi/pandora|2", 2);
        modeTable.put("xiaomi/nezha|2", 7);
        modeTable.put("xiaomi/nezha|4", 9);
        modeTable.put("oppo/op5dd3l1|2", 5);
        modeTable.put("oppo/op5dd3l1|4", 22);
        modeTable.put("oppo/op5dd3l1|5", 5);
    }

    public static final CameraCharacteristics.Key<int[]> qcfaVendorKey =
            CameraKeys.qcfaVendorKey();

    public static final CameraCharacteristics.Key<int[]> modeInfoKey =
            CameraKeys.modeInfoKey();

    // 裁切系数来源记录：变了才打日志。
    public static volatile String lastSizeSource = null;

    /**
     * Stays "?" until resolveCropFactor runs for probeCamera. It then holds the tag value as a
     * number, "null", or a fixed marker when the tag can't be read.
     */
    public static volatile String isQcfa = "?";

    /**
     * null means probeSensorModeKey has not run yet. true or false records whether any candidate
     * key was accepted.
     */
    public static volatile Boolean sensorModeProbed = null;

    public static volatile android.hardware.camera2.CaptureRequest.Key<?> sensorModeKey = null;

    /**
     * resolveCropFactor records cropFactor and isQcfa only for the camera id held here.
     */
    public static volatile String probeCamera = null;

    /**
     * Last crop factor computed for probeCamera, and -1 when no source worked. null until the
     * first such computation.
     */
    public static volatile Float cropFactor = null;

    public static final CaptureResult.Key<Long> maxResolutionKey =
            CameraKeys.maxResolutionKey();

    public static final HashMap<String, int[]> cameraCache = new HashMap<>();

    public static volatile String modeInfoFullPixel = "?";

    /**
     * Used in computeCropFactor only when cachedFullPixelCamera equals the camera asked about. For
     * any other camera the preference is parsed again.
     */
    public static volatile int[] cachedFullPixelSize = null;

    public static volatile String cachedFullPixelCamera = null;

    // 上次打出的门禁摘要：变了才打日志。
    public static volatile String lastGateSummary = null;

    // 当前 ISZ 相机是否能解析出 mode。
    public static boolean hasModeForCamera() {
        // pendingProfile is used as the current ISZ camera id. The result is false when it is null
        // or resolves to no mode.
        return CameraPrefs.pendingProfile != null && resolveMode(CameraPrefs.pendingProfile) >= 0;
    }

    // 当前机型是否在机型表里。
    public static boolean isModelInTable() {
        String key = DeviceSpecificConfig.getDeviceKey();
        // Also true when any per-camera row starts with this device key, so a model with only
        // "|id" rows still counts as listed.
        return modeTable.containsKey(key) || hasModelEntry(key);
    }

    // Dev 里的两行是否显示。
    public static boolean isDualRowVisible() {
        Boolean p = sensorModeProbed;
        Float f = cropFactor;
        // Example: probed true and crop 2.0 shows the rows; probed true and crop 1.0 hides them
        // even for a listed model. Once both fields are set, the table is no longer consulted.
        if (p != null && f != null) return p && f > 1f; // 已 probe：key 已注册且裁切系数>1
        return isModelInTable();                       // 未 probe：退回机型表
    }

    // 手动档优先，否则查机型表。
    public static int resolveMode(String cameraId) {
        int override = CameraPrefs.getInsensorZoomMode();
        // A negative preference value means automatic, which goes to the table.
        if (override >= 0) return override;  // 手动覆盖
        return lookupModeFromTable(cameraId);
    }

    // 精确键（机型|相机 id）优先；机型有多变体表项时不回退机型级键。
    public static int lookupModeFromTable(String cameraId) {
        String base = DeviceSpecificConfig.getDeviceKey();
        HashMap<String, Integer> t = modeTable;
        if (cameraId != null) {
            // Example: with device key "m", camera "3", and only "m|2" in the table, the exact key
            // misses. hasModelEntry("m") is then true, so -1 is returned and key "m" is never
            // read.
            Integer v = t.get(base + "|" + cameraId);
            if (v != null) return v;
        }
        if (!hasModelEntry(base)) {
            Integer v = t.get(base);
            if (v != null) return v;
        }
        return -1;
    }

    // 同机型 baseKey 开头的任一表项 → 该机型有多变体表项，精确键 miss 时禁用机型级 fallback。
    public static boolean hasModelEntry(String base) {
        // The prefix includes "|", so device key "ab" does not match a row of a device key such as
        // "abc".
        String prefix = CameraUtils2.joinStrings(base, "|");
        for (String k : modeTable.keySet()) if (k.startsWith(prefix)) return true;
        return false;
    }

    // 当前 ISZ 相机是否是 xiaomi/nezha 的 4 号相机。
    public static boolean isNezhaMode4() {
        if (!hasModeForCamera()) return false;
        // Checks the device key and the current ISZ camera together against one specific table
        // row.
        return "xiaomi/nezha|4".equals(
                DeviceSpecificConfig.getDeviceKey() + "|" + CameraPrefs.pendingProfile);
    }

    // 读取 pref 里本机型的满像素记录：首行为机型，其余每行为 id=宽x高。
    public static ArrayList loadFullPixelEntries() {
        // Expected format: the first line is the device key, and each following line is "id=WxH".
        // A missing or empty preference gives an empty list.
        String s = CameraPrefs.prefs.getString("pref_isz_fullpixel_key", "");
        ArrayList out = new ArrayList();
        if (s == null || s.isEmpty()) return out;
        String[] lines = s.split("\n");
        if (lines.length < 2) return out;
        // Records saved for a different device key are ignored as a whole.
        if (!lines[0].equals(DeviceSpecificConfig.getDeviceKey())) return out;
        for (int i = 1; i < lines.length; i++)
            if (!lines[i].isEmpty()) out.add(lines[i]);
        return out;
    }

    // 按相机 id 找满像素尺寸 {宽, 高}，没有或格式不对返回 null。
    public static int[] findFullPixelSize(String cameraId) {
        if (cameraId == null) return null;
        int eq;
        for (Object o : loadFullPixelEntries()) {
            String t = (String) o;
            // eq > 0 rules out an empty id. The first row with a matching id decides the result,
            // so a malformed size there returns null without checking later rows.
            if ((eq = t.indexOf('=')) > 0 && t.substring(0, eq).equals(cameraId)) {
                String[] parts = t.substring(eq + 1).split("x");
                // Example: "0=8000x6000" gives {8000, 6000}; "0=8000" or "0=8000x6000x1" gives
                // null.
                if (parts.length != 2) return null;
                try {
                    int w = Integer.parseInt(parts[0]), h = Integer.parseInt(parts[1]);
                    // Zero or negative sizes and non-numeric parts fall through to the null below.
                    if (w > 0 && h > 0) return new int[]{w, h};
                } catch (NumberFormatException ignored) {}
                return null;
            }
        }
        return null;
    }

    // 裁切系数 = 满像素宽 ÷ binned active 宽。依次试 qcfa vendor tag、标准 max-res tag、modeInfo 记录；都读不出返回 -1。
    public static float computeCropFactor(CameraCharacteristics characteristics, String cameraId) {
        if (characteristics != null) {
            int[] modeInfo = null;
            int[] qcfaInfo = null;
            try {
                // Camera2 throws IllegalArgumentException for a key the device doesn't define.
                // Here that just leaves the source unset, so the next source is tried.
                qcfaInfo = characteristics.get(qcfaVendorKey);
            } catch (IllegalArgumentException ignored) {}
            try {
                modeInfo = characteristics.get(modeInfoKey);
            } catch (IllegalArgumentException ignored) {}
            int fullWidth;
            int binnedWidth;
            // First source: qcfaInfo[0] is the full width and modeInfo[2] is the binned width.
            // Example: 8000 and 4000 give 2.0.
            if (qcfaInfo != null && qcfaInfo.length >= 1 && (fullWidth = qcfaInfo[0]) > 0
                    && modeInfo != null && modeInfo.length >= 3 && (binnedWidth = modeInfo[2]) > 0) {
                logCropSource(fullWidth, binnedWidth, "qcfa vendor tag");
                return (float) fullWidth / binnedWidth;
            }
            // The maximum-resolution pixel array key exists only from API 31. Example: a maximum
            // width of 8160 over a pixel array width of 4080 gives 2.0.
            if (Build.VERSION.SDK_INT >= 31) {
                Size maxSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE_MAXIMUM_RESOLUTION);
                Size pixelSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                if (maxSize != null && pixelSize != null && maxSize.getWidth() > 0 && pixelSize.getWidth() > 0) {
                    logCropSource(maxSize.getWidth(), pixelSize.getWidth(), "\u6807\u51c6 max-res tag");
                    return (float) maxSize.getWidth() / pixelSize.getWidth();
                }
            }
            int[] fullPixel;
            // The cached full-pixel size is reused only for the same camera id. Otherwise the
            // preference is parsed with findFullPixelSize.
            if (cachedFullPixelSize != null && cameraId != null && cameraId.equals(cachedFullPixelCamera)) {
                fullPixel = cachedFullPixelSize;
            } else {
                fullPixel = findFullPixelSize(cameraId);
            }
            Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Third source: a stored full-pixel width divided by the active array width.
            if (fullPixel != null && fullPixel.length >= 1 && fullPixel[0] > 0 && active != null && active.width() > 0) {
                logCropSource(fullPixel[0], active.width(), "modeInfo \u626b\u63cf");
                return (float) fullPixel[0] / active.width();
            }
            // -1 means no source gave a usable ratio. Callers treat anything at or below 1 as no
            // crop.
            return -1.0F;
        }
        return -1.0F;
    }

    /**
     * Builds a short status line: off when the master switch is off, on without a mode, "on
     * mode=N(manual)" or "on mode=N(auto)", or off when no ISZ camera is pending.
     */
    public static String describeState() {
        if (!CameraPrefs.isInsensorZoomEnabled()) {
            return "off (Dev \u603b\u5f00\u5173\u5173\uff0c\u76d8\u4e0a\u6ca1\u6709 ISZ \u6863)";
        }
        if (CameraPrefs.pendingProfile != null) {
            int mode = resolveMode(CameraPrefs.pendingProfile);
            if (mode < 0) {
                return "on but no mode (\u673a\u578b\u8868\u6ca1\u6709\uff0c\u53bb Dev \u624b\u52a8\u6307\u5b9a)";
            }
            // Example: a table mode of 3 with no manual override gives "on mode=3(auto)".
            return new StringBuilder("on mode=").append(mode)
                    .append(CameraPrefs.getInsensorZoomMode() >= 0 ? "(manual)" : "(auto)").toString();
        }
        return "off (\u5f53\u524d\u4e0d\u5728 ISZ \u6863)";
    }

    // builder 不认识该 key 时 get 会抛 IllegalArgumentException。
    public static boolean isKeySupported(CaptureRequest.Builder builder, CaptureRequest.Key<?> key) {
        try {
            builder.get(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static void logCropSource(int fullWidth, int binnedWidth, String source) {
        String record = source + " " + fullWidth + "/" + binnedWidth;
        // Repeated calls with the same source and widths log only once, because the full record
        // string is compared with the last one.
        if (record.equals(lastSizeSource)) {
            return;
        }
        lastSizeSource = record;
        Logger2.log(2, "QcomSensorMode: \u88c1\u5207\u7cfb\u6570\u6765\u6e90 = " + source + "\uff08\u6ee1\u50cf\u7d20\u5bbd " + fullWidth
                + " \u00f7 binned active \u5bbd " + binnedWidth + " = " + (float) fullWidth / binnedWidth + "\uff09");
    }

    // 汇总 ISZ 门禁状态，写进诊断信息；变了才打日志。
    public static void logGateStatus() {
        // The volatile fields are read once, so the whole summary is built from one consistent
        // snapshot.
        Boolean probed = sensorModeProbed;
        Float crop = cropFactor;
        String iszCamera = CameraPrefs.pendingProfile;
        StringBuilder builder = new StringBuilder("ISZ \u95e8\u7981: key=");
        CaptureRequest.Key<?> key = sensorModeKey;
        // When the rows are hidden, a reason is added from the first blocking step, checked in
        // this order: not probed, no key registered, crop factor not read, then crop factor at or
        // below 1.
        String summary = builder.append(key == null ? "(\u672a\u63a2\u6d4b)" : key.getName()).append(" is_qcfa=").append(isQcfa)
                .append(" modeInfo\u6ee1\u50cf\u7d20=").append(modeInfoFullPixel).append(" \u88c1\u5207\u7cfb\u6570=")
                .append(crop == null ? "(\u8fd8\u6ca1\u8bfb)" : String.valueOf(crop)).append(" \u603b\u5f00\u5173=")
                .append(CameraPrefs.isInsensorZoomEnabled() ? "on" : "off").append(" mode=")
                .append(resolveMode(CameraPrefs.pendingProfile)).append("(\u8868")
                .append(lookupModeFromTable(CameraPrefs.pendingProfile))
                .append("/\u624b\u52a8").append(CameraPrefs.getInsensorZoomMode()).append(")")
                .append(iszCamera != null ? " iszCam=".concat(iszCamera) : "")
                .append(" \u673a\u578b=").append(DeviceSpecificConfig.getDeviceKey()).append("(\u8868\u91cc\u6709=").append(isModelInTable())
                .append(") \u2192 Dev \u4e24\u884c").append(isDualRowVisible() ? "\u663e\u793a" : "**\u4e0d\u663e\u793a**")
                .append(!isDualRowVisible()
                ? "\uff0c\u5361\u5728\uff1a"
                .concat(probed == null ? "\u8fd8\u6ca1 probe"
                : !probed.booleanValue() ? "**HAL \u4e00\u4e2a sensor mode key \u90fd\u6ca1\u6ce8\u518c**"
                : crop == null ? "\u8fd8\u6ca1\u8bfb\u5230\u88c1\u5207\u7cfb\u6570"
                : crop.floatValue() <= 1.0F
                ? "**\u8bfb\u4e0d\u51fa\u88c1\u5207\u7cfb\u6570**\uff08qcfa vendor tag \u548c\u6807\u51c6 max-res tag \u90fd\u6ca1\u6709\uff09"
                : "?") : "").toString();
        // Breadcrumbs gets the summary on every call, but the log line is written only when the
        // summary changed.
        Breadcrumbs.iszGates = summary;
        if (summary.equals(lastGateSummary)) {
            return;
        }
        lastGateSummary = summary;
        Logger2.log(2, summary);
    }

    // 只有 ISZ 开着且有 mode、裁切系数 >1 时才返回裁切系数，否则 -1。
    public static float resolveCropFactor(CameraCharacteristics characteristics, String cameraId) {
        // The crop factor is computed before any gate is checked, so cropFactor is recorded for
        // probeCamera even when ISZ is off.
        float crop = computeCropFactor(characteristics, cameraId);
        if (cameraId != null && cameraId.equals(probeCamera)) {
            cropFactor = crop;
            try {
                // Any Throwable, such as an undefined key or a value that isn't a Byte, stores a
                // fixed marker string instead of a number.
                Byte qcfa = (Byte) characteristics.get(CameraKeys.isQcfaKey());
                isQcfa = qcfa == null ? "null" : String.valueOf(qcfa.intValue());
            } catch (Throwable e) {
                isQcfa = "\u65e0\u6b64 tag";
            }
        }
        boolean enabled = CameraPrefs.isInsensorZoomEnabled();
        int mode = resolveMode(cameraId);
        // Only probeCamera, or a camera with a table mode, gets this far. Every other camera
        // returns -1 without a log line.
        if (cameraId != null && cameraId.equals(probeCamera) || lookupModeFromTable(cameraId) >= 0) {
            if (enabled && mode >= 0) {
                // Example: switch on and mode 6 with crop 1.0 logs and returns -1; with crop 2.0
                // it returns 2.0.
                if (crop <= 1.0F) {
                    Logger2.log(1, "ISZ: \u4e0d\u7ed9\u865a\u62df\u955c\u5934 \u2014\u2014 \u5f00\u5173 on\u3001mode=" + mode
                            + "\uff0c\u4f46\u786c\u4ef6\u62a5\u4e0d\u51fa\u88c1\u5207\u7cfb\u6570\uff08QCFA vendor tag \u7f3a\u5931\u6216 <=1\uff09\uff1ak="
                            + crop);
                    return -1.0F;
                }
                return crop;
            }
            // Reached when the switch is off or no mode resolves. The log shows the switch, the
            // mode, the table and manual values, and the device key.
            Logger2.log(1, new StringBuilder("ISZ: \u4e0d\u7ed9\u865a\u62df\u955c\u5934 \u2014\u2014 \u5f00\u5173=")
                    .append(enabled ? "on" : "off").append(" mode=").append(mode).append("\uff08\u8868")
                    .append(lookupModeFromTable(CameraPrefs.pendingProfile))
                    .append("/\u624b\u52a8\u6863").append(CameraPrefs.getInsensorZoomMode()).append("\uff0c\u673a\u578b=")
                    .append(DeviceSpecificConfig.getDeviceKey())
                    .append(" \u8868\u91cc\u6709=").append(isModelInTable()).append("\uff09").toString());
            return -1.0F;
        }
        return -1.0F;
    }

    // 探测 HAL 注册了哪个 sensor mode key：oplus 优先，其次 qcom，再次 sensor_mode_index。
    public static void probeSensorModeKey(CaptureRequest.Builder builder) {
        // A null builder leaves the earlier probe result untouched.
        if (builder == null) {
            return;
        }
        CaptureRequest.Key<?> key = qcomCurrentModeKey;
        boolean hasQcom = isKeySupported(builder, key);
        boolean hasOplus = isKeySupported(builder, oplusAgingTestKey);
        boolean hasIndex = isKeySupported(builder, sensorModeIndexKey);
        // Example: if only the first key and the third key are accepted, the first key is kept,
        // because the second key is absent and the first key is present.
        if (hasOplus) {
            key = oplusAgingTestKey;
        } else if (!hasQcom) {
            if (hasIndex) {
                key = sensorModeIndexKey;
            } else {
                key = null;
            }
        }
        // This is a reference comparison with the key from the last probe. Logging happens only
        // when the chosen key changes.
        if (key != sensorModeKey) {
            Logger2.log(2, new StringBuilder("QcomSensorMode: sensor mode key = ")
                    .append(key == null
                    ? "HAL \u4e00\u4e2a\u90fd\u6ca1\u6ce8\u518c\uff08\u8fd9\u53f0\u6ca1\u6709\u624b\u52a8\u6863\uff09"
                    : key.getName()).append("\uff08qcom current_mode=").append(hasQcom).append(" oplus agingtest=").append(hasOplus)
                    .append(" sensor_mode_index=").append(hasIndex).append("\uff09").toString());
        }
        sensorModeKey = key;
        // false when no candidate is accepted. With a crop factor already recorded, this hides the
        // dual row in isDualRowVisible.
        sensorModeProbed = key != null;
    }
}
