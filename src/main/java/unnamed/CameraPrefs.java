/*
 * Stores and reads camera settings in one SharedPreferences, where each base key is scoped by
 * capture mode and by profile through buildKey. Getters walk a fallback chain: the
 * mode-plus-profile key, then the mode-wide key, then, outside photo mode, the photo profile key
 * and the bare key. When tunableMode is on and the calling thread is inside runAsTunable, reads
 * skip the profile layers. Setters write to resolveKey's key, so a value written in the current
 * scope is the first one the getters find. prefs must be assigned before any method runs, since
 * every method dereferences it.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置的读取与写入：带 mode/profile 回落的 get*、buildKey、硬件开关判定与分档快照。
 */
public abstract class CameraPrefs {

    /**
     * Backing store shared by every method; a null value makes any getter or setter throw.
     */
    public static SharedPreferences prefs;

    /**
     * Current capture mode; "photo", null or empty adds no mode segment to keys, so photo's
     * mode-wide key is the bare key.
     */
    public static volatile String mode = "photo";
    /**
     * On its own this only drops the profile segment in resolveKey and the profile fallbacks in
     * isOverridden; getters switch path only when tunableFlag is also set on the calling thread.
     */
    public static volatile boolean tunableMode = false;
    /**
     * Per-thread marker written by runAsTunable and read by isTunableActive, so tunable reads on
     * one thread don't affect others.
     */
    public static final ThreadLocal<Boolean> tunableFlag = new ThreadLocal<>();
    public static volatile boolean forceTunable = false;
    /** Set when the lens list changes; the camera screen re-reads its lenses once on the next resume. */
    public static volatile boolean lensesDirty;
    /** The physical id of the lens the per-lens settings belong to, null for a logical camera. */
    public static volatile String lensPhysicalId;

    /**
     * getCommonKeys adds three keys per colour, 24 in all.
     */
    public static final String[] HSL_COLORS = {"red", "orange", "yellow", "green", "aqua", "blue", "purple", "magenta"};
    /**
     * applyProfileSnapshot clears keys for all three of these modes.
     */
    public static final String[] MODES = {"photo", "portrait", "night"};
    /**
     * Used as the profile segment: buildKey("pref_saturation_key", "night", "tele") gives
     * "pref_saturation_key_night_tele".
     */
    public static final String[] lensIds = {"main", "ultrawide", "tele", "supertele", "front", "main_isz", "ultrawide_isz", "tele_isz", "supertele_isz"};

    /**
     * Filled once by getCommonKeys under the class lock, then shared by every caller.
     */
    public static String[] prefKeysCache;

    /**
     * Profile segment for scoped keys; it is one of the values in lensIds, so
     * applyProfileSnapshot's clearing covers it.
     */
    public static volatile String profile = "main";

    public static volatile String pendingProfile;

    public static final HashSet<String> KNOWN_PREF_KEYS = new HashSet<>(Arrays.asList(
            "pref_analysis_yuv_key", "pref_awb_mode_key", "pref_beautification_level_key",
            "pref_bracketing_mode_key", "pref_capture_resolution", "pref_hdr_mode_key",
            "pref_insensor_zoom_mode_key", "pref_jpeg_quality_key", "pref_jpeg_stream_key",
            "pref_lens_probe_access_errors", "pref_lens_probe_null_chars",
            "pref_night_sight_max_payload_frames_key", "pref_ns_mode_key",
            "pref_pipeline_stop_stage_key", "pref_quad_bayer_mode_key", "pref_slomo_fps",
            "pref_timelapse_speed", "pref_ultra_hdr_source_key", "pref_watermark_style",
            "pref_raw_format_key",
            "pref_burst_count_zsl_key", "pref_burst_count_hdre_key",
            "pref_auto_burst_max_zsl_key", "pref_auto_burst_max_hdre_key"));

    /** 当前作用域键未写入、但能从回落层（本模式 global、photo 下的 profile 或裸键）取到值时为 true。 */
    public static boolean isOverridden(String baseKey) {
        // 当前作用域已直接写入
        if (CameraPrefs.prefs.contains(resolveKey(baseKey))) return false;
        // 本模式 global
        if (!tunableMode && CameraPrefs.prefs.contains(buildKey(baseKey, mode, null))) return true;
        // 非 photo 时回落到 photo 的 profile 键与裸键
        if (!"photo".equals(mode)) {
            // Example: mode night, profile tele, only "k_tele" stored: "k_night_tele" and
            // "k_night" are absent, the photo profile key "k_tele" is found, so the result is
            // true.
            if (!tunableMode && CameraPrefs.prefs.contains(buildKey(baseKey, "photo", profile))) return true;
            // In photo mode the bare key was already tested as the mode-wide key above; under
            // tunableMode this is the only fallback tested.
            if (CameraPrefs.prefs.contains(baseKey)) return true;
        }
        // Reached when no layer holds a value.
        return false;
    }

    public static boolean isApplyPrevOisEnabled() {
        return prefs.getBoolean("pref_enable_apply_prev_ois_key", false);
    }
    /**
     * A missing key reads as 0, so this is true by default.
     */
    public static boolean isNsModeNotOne() { return prefs.getInt("pref_ns_mode_key", 0) != 1; }
    public static boolean isInsensorZoomEnabled() {
        // An explicitly stored choice wins; otherwise the default follows
        // QcomSensorMode.isDualRowVisible().
        if (prefs.contains("pref_insensor_zoom_key"))
            return prefs.getBoolean("pref_insensor_zoom_key", false);
        return QcomSensorMode.isDualRowVisible();
    }
    /**
     * getStringPref returns "" when no layer holds a value, so an unset path and a cleared path
     * both give false.
     */
    public static boolean hasLutPath() { String v = getStringPref("pref_lut_path_key"); return v != null && !v.isEmpty(); }
    public static boolean isMaxresRawProbeEnabled() { return prefs.getBoolean("pref_maxres_raw_probe_key", false); }
    public static boolean isRemosaicLensEnabled() {
        if (prefs.contains("pref_remosaic_lens_key"))
            return prefs.getBoolean("pref_remosaic_lens_key", false);
        // With no stored choice, this is enabled only for devices whose key is listed in
        // RemosaicLensFinder.remosaicDevices.
        return RemosaicLensFinder.remosaicDevices.contains(DeviceSpecificConfig.getDeviceKey());
    }
    public static boolean isRecordLocationEnabled() { return prefs.getBoolean("pref_camera_recordlocation_key", false); }
    public static boolean isToneCurveBaseEnabled() {
        // 曲线叠加开关：mode 作用域，默认开
        if (isTunableActive()) {
            // Tunable path: mode-wide key, then the bare key outside photo mode; profile keys are
            // never read.
            String modeKey = buildKey("pref_tonecurve_base_enabled_key", mode, null);
            if (CameraPrefs.prefs.contains(modeKey)) return prefs.getBoolean(modeKey, true);
            if (!"photo".equals(mode) && CameraPrefs.prefs.contains("pref_tonecurve_base_enabled_key"))
                return prefs.getBoolean("pref_tonecurve_base_enabled_key", true);
            return true;
        }
        // Non-tunable path follows the same four-step chain as getFloatPref, defaulting to on when
        // no layer holds a value.
        String scoped = buildKey("pref_tonecurve_base_enabled_key", mode, profile);
        if (CameraPrefs.prefs.contains(scoped)) return prefs.getBoolean(scoped, true);
        // profile 未记录时回落到本模式的 global；photo 下即裸键
        String modeGlobal = buildKey("pref_tonecurve_base_enabled_key", mode, null);
        if (CameraPrefs.prefs.contains(modeGlobal)) return prefs.getBoolean(modeGlobal, true);
        if (!"photo".equals(mode)) {
            // 非 photo 无 global 时继承 photo
            String photo = buildKey("pref_tonecurve_base_enabled_key", "photo", profile);
            if (CameraPrefs.prefs.contains(photo)) return prefs.getBoolean(photo, true);
            if (CameraPrefs.prefs.contains("pref_tonecurve_base_enabled_key"))
                return prefs.getBoolean("pref_tonecurve_base_enabled_key", true);
        }
        return true;
    }
    public static boolean isVideoLutEnabled() { return prefs.getBoolean("pref_video_lut", true); }
    public static boolean isWatermarkModelShown(int style) { return prefs.getBoolean("pref_watermark_model_" + FormatUtils.styleId(style), true); }
    public static boolean isWatermarkTimeShown(int style) { return prefs.getBoolean("pref_watermark_time_" + FormatUtils.styleId(style), true); }

    public static String buildLensOverrideKey(String lens, String option) {
        // Example: ("tele", "iso") gives "pref_lens_ovr_tele_iso_key"; these keys carry no mode or
        // profile scope.
        return "pref_lens_ovr_" + lens + "_" + option + "_key";
    }

    /** 拼接作用域键：base[_mode][_profile]，mode 为 photo 或空时省略 mode 段，profile 为空时省略 profile 段。 */
    public static String buildKey(String baseKey, String m, String profile) {
        boolean inPhoto = "photo".equals(m) || m == null || m.isEmpty();
        boolean inDefault = profile == null || profile.isEmpty();
        // Examples: ("k", "photo", "main") gives "k_main" and ("k", null, null) gives "k".
        if (inPhoto) return inDefault ? baseKey : baseKey + "_" + profile;
        // Examples: ("k", "night", null) gives "k_night" and ("k", "night", "main") gives
        // "k_night_main".
        return inDefault ? baseKey + "_" + m : baseKey + "_" + m + "_" + profile;
    }

    /** 是否在 tunable 作用域内：开启 tunableMode 且当前线程处于 runAsTunable 中。 */
    public static boolean isTunableActive() {
        // Boolean.TRUE.equals treats an unset ThreadLocal (null) as false.
        return tunableMode && Boolean.TRUE.equals(tunableFlag.get());
    }

    /** 在当前线程以 tunable 标记执行 task，结束后恢复原标记。 */
    public static void runAsTunable(Runnable task) {
        // Saving and restoring the earlier value lets calls nest: an inner call leaves the flag
        // TRUE for the outer task rather than clearing it.
        Boolean previous = tunableFlag.get();
        tunableFlag.set(Boolean.TRUE);
        try {
            task.run();
        } finally {
            // Runs even if the task throws; restoring a null returns the thread to the unset
            // state.
            tunableFlag.set(previous);
        }
    }

    /** 当前作用域下的实际存储键；tunableMode 下不带 profile 段。 */
    public static String resolveKey(String baseKey) { return buildKey(baseKey, mode, tunableMode ? null : profile); }

    public static void setLutPath(String uri) {
        String key = resolveKey("pref_lut_path_key");
        // A null uri is stored as "", which still counts as present, so it hides the fallback
        // layers and hasLutPath reports false.
        String value = uri == null ? "" : uri;
        prefs.edit().putString(key, value).apply();
    }
    public static void setNoiseModel(String name, String data) {
        // Name and data go through one editor and one apply, so both change together.
        prefs.edit().putString(resolveKey("pref_noise_model_name_key"), name == null ? "" : name)
            .putString(resolveKey("pref_noise_model_data_key"), data == null ? "" : data).apply();
    }
    public static void setCctProfile(String name, String data) {
        prefs.edit().putString(resolveKey("pref_cct_name_key"), name == null ? "" : name)
            .putString(resolveKey("pref_cct_data_key"), data == null ? "" : data).apply();
    }
    public static void setAwbProfile(String name, String data) {
        prefs.edit().putString(resolveKey("pref_awb_name_key"), name == null ? "" : name)
            .putString(resolveKey("pref_awb_data_key"), data == null ? "" : data).apply();
    }
    /**
     * Example, mode night, profile tele: tries "k_night_tele", "k_night", "k_tele", "k" and
     * returns the first present. In photo mode with profile tele it tries "k_tele" then "k". A key
     * stored with a non-float type makes getFloat throw.
     */
    public static float getFloatPref(String base, float def) {
        if (isTunableActive()) {
            String m = buildKey(base, mode, null);
            if (CameraPrefs.prefs.contains(m)) return prefs.getFloat(m, def);
            if (!"photo".equals(mode) && CameraPrefs.prefs.contains(base)) return prefs.getFloat(base, def);
            return def;
        }
        String modeK = buildKey(base, mode, profile);
        if (CameraPrefs.prefs.contains(modeK)) return prefs.getFloat(modeK, def);
        String globalK = buildKey(base, mode, null);
        if (CameraPrefs.prefs.contains(globalK)) return prefs.getFloat(globalK, def);
        if (!"photo".equals(mode)) {
            String photoK = buildKey(base, "photo", profile);
            if (CameraPrefs.prefs.contains(photoK)) return prefs.getFloat(photoK, def);
            if (CameraPrefs.prefs.contains(base)) return prefs.getFloat(base, def);
        }
        return def;
    }
    /**
     * Same chain as getFloatPref, but the default comes first in the parameter list.
     */
    public static int getIntPref(int def, String base) {
        if (isTunableActive()) {
            String m = buildKey(base, mode, null);
            if (CameraPrefs.prefs.contains(m)) return prefs.getInt(m, def);
            if (!"photo".equals(mode) && CameraPrefs.prefs.contains(base)) return prefs.getInt(base, def);
            return def;
        }
        String modeK = buildKey(base, mode, profile);
        if (CameraPrefs.prefs.contains(modeK)) return prefs.getInt(modeK, def);
        String globalK = buildKey(base, mode, null);
        if (CameraPrefs.prefs.contains(globalK)) return prefs.getInt(globalK, def);
        if (!"photo".equals(mode)) {
            String photoK = buildKey(base, "photo", profile);
            if (CameraPrefs.prefs.contains(photoK)) return prefs.getInt(photoK, def);
            if (CameraPrefs.prefs.contains(base)) return prefs.getInt(base, def);
        }
        return def;
    }
    /**
     * Same chain as getFloatPref; when no layer holds a value it returns "", not null.
     */
    public static String getStringPref(String base) {
        if (isTunableActive()) {
            String m = buildKey(base, mode, null);
            if (CameraPrefs.prefs.contains(m)) return prefs.getString(m, "");
            if (!"photo".equals(mode) && CameraPrefs.prefs.contains(base)) return prefs.getString(base, "");
            return "";
        }
        String modeK = buildKey(base, mode, profile);
        if (CameraPrefs.prefs.contains(modeK)) return prefs.getString(modeK, "");
        String globalK = buildKey(base, mode, null);
        if (CameraPrefs.prefs.contains(globalK)) return prefs.getString(globalK, "");
        if (!"photo".equals(mode)) {
            String photoK = buildKey(base, "photo", profile);
            if (CameraPrefs.prefs.contains(photoK)) return prefs.getString(photoK, "");
            if (CameraPrefs.prefs.contains(base)) return prefs.getString(base, "");
        }
        return "";
    }

    /** 删除当前作用域下的该键，令其回落；返回删除前是否存在。 */
    public static boolean clearOverride(String baseKey) {
        // Only the current scope's key is removed; the fallback layers remain, so the next read
        // falls through to them.
        String key = resolveKey(baseKey);
        boolean present = prefs.contains(key);
        if (present) {
            prefs.edit().remove(key).apply();
        }
        return present;
    }

    /** 删除当前作用域下全部通用调参键。 */
    public static void clearCommonOverrides() {
        // All removals share one editor and one apply.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : getCommonKeys()) {
            editor.remove(resolveKey(key));
        }
        editor.apply();
    }

    /** 分档快照涉及的全部 base key：通用调参键 + LUT/噪声模型/CCT/AWB/HDR/连拍键。 */
    public static synchronized String[] getAllProfileKeys() {
        // Copies the cached array into a new list so adding keys leaves the cache unchanged.
        ArrayList<String> baseKeys = new ArrayList(Arrays.asList(getCommonKeys()));
        baseKeys.add("pref_lut_path_key");
        baseKeys.add("pref_lut_intensity_key");
        baseKeys.add("pref_noise_model_name_key");
        baseKeys.add("pref_noise_model_data_key");
        baseKeys.add("pref_cct_name_key");
        baseKeys.add("pref_cct_data_key");
        baseKeys.add("pref_awb_name_key");
        baseKeys.add("pref_awb_data_key");
        baseKeys.add("pref_hdr_mode_key");
        baseKeys.add("pref_burst_count_zsl_key");
        baseKeys.add("pref_burst_count_hdre_key");
        baseKeys.add("pref_auto_burst_max_zsl_key");
        baseKeys.add("pref_auto_burst_max_hdre_key");
        return baseKeys.toArray(new String[0]);
    }

    /** 写回分档快照：先清除各模式、各镜头下的分档键，再按值类型写入快照。 */
    public static void applyProfileSnapshot(LinkedHashMap snapshot) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : getAllProfileKeys()) {
            // For each base key, removes the mode-wide key and the nine lens keys in each of the
            // three modes, 30 removals per key. For photo the mode-wide key is the bare key, so
            // bare keys are cleared too.
            for (int mi = 0; mi < 3; mi++) {
                String m = MODES[mi];
                editor.remove(buildKey(key, m, null));
                for (String lid : lensIds) {
                    editor.remove(buildKey(key, m, lid));
                }
            }
        }
        // Snapshot keys are full stored keys, as produced by getProfileSnapshot, and are written
        // unchanged. Removals in one editor take effect before its puts, so entries for keys just
        // removed survive the apply.
        for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Float) {
                editor.putFloat((String) entry.getKey(), (Float) value);
                continue;
            }
            if (value instanceof Integer) {
                editor.putInt((String) entry.getKey(), (Integer) value);
                continue;
            }
            if (value instanceof Boolean) {
                editor.putBoolean((String) entry.getKey(), (Boolean) value);
                continue;
            }
            if (value instanceof String) {
                editor.putString((String) entry.getKey(), (String) value);
                continue;
            }
            // Entries of any other type, including null values, are logged and skipped, so a key
            // cleared above stays absent.
            Logger2.log(3, "Pref: profile 快照里有不认识的类型，跳过 " + (String) entry.getKey() + " = " + value);
        }
        editor.apply();
    }

    /** 写回 tunable 快照：先清除全部 pref_tunable_ 键，再写入 Float/Integer 值。 */
    public static void applyTunableSnapshot(LinkedHashMap snapshot) {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key with the prefix, whatever its mode or profile, before the snapshot is
        // written.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("pref_tunable_")) {
                editor.remove(key);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Float) {
                editor.putFloat((String) entry.getKey(), (Float) value);
                continue;
            }
            if (value instanceof Integer) {
                editor.putInt((String) entry.getKey(), (Integer) value);
                continue;
            }
            // Boolean and String entries are dropped here, unlike in applyProfileSnapshot.
            Logger2.log(3, "Pref: tunable 快照里有不认识的类型，跳过 " + (String) entry.getKey() + " = " + value);
        }
        editor.apply();
    }

    /** RAW 格式：只接受 1 或 2，默认取机型配置。 */
    public static int getRawFormat() {
        Integer def = DeviceSpecificConfig.current.rawFormat;
        // A device default of null falls back to 2.
        int v = getIntPref(def != null ? def : 2, "pref_raw_format_key");
        // Example: a stored 3 gives 2. A device default outside 1 or 2, with nothing stored, also
        // ends as 2.
        return (v == 1 || v == 2) ? v : 2;
    }

    /** 通用调参键清单（含 HSL 8 色 × h/s/l），首次调用时生成并缓存。 */
    public static synchronized String[] getCommonKeys() {
        // Built lazily on the first call; synchronization keeps concurrent first calls from
        // building it twice. Every caller receives the same array, so it must not be modified.
        if (prefKeysCache == null) {
            java.util.ArrayList<String> commonKeys = new java.util.ArrayList<>(java.util.Arrays.asList(
                "pref_saturation_key",
                "pref_saturation_bright_key", "pref_saturation_dark_key",
                "pref_color_balance_r_key", "pref_color_balance_g_key", "pref_color_balance_b_key",
                "pref_denoise_strength_key", "pref_color_denoise_strength_key", "pref_sharpen_strength_key",
                "pref_contrast_strength_key", "pref_exposure_ev_key",
                "pref_highlights_key", "pref_shadows_key",
                "pref_whites_key", "pref_blacks_key",
                "pref_color_temp_key", "pref_color_tint_key", "pref_color_vibrance_key",
                "pref_effect_texture_key", "pref_effect_clarity_key",
                "pref_effect_dehaze_key", "pref_effect_vignette_key", "pref_effect_grain_key",
                "pref_sharpen_radius_key", "pref_sharpen_detail_key", "pref_sharpen_masking_key",
                "pref_denoise_detail_key", "pref_denoise_contrast_key", "pref_denoise_smoothness_key",
                "pref_vig_midpoint_key", "pref_vig_roundness_key", "pref_vig_feather_key",
                "pref_vig_style_key", "pref_vig_highlights_key",
                "pref_grain_size_key", "pref_grain_roughness_key",
                "pref_tonecurve_base_enabled_key", "pref_tonecurve_base_strength_key",
                "pref_curve_preset_key",
                "pref_curve_highlights_key", "pref_curve_lights_key", "pref_curve_darks_key", "pref_curve_shadows_key",
                "pref_curve_red_key", "pref_curve_green_key", "pref_curve_blue_key",
                "pref_grade_shadow_hue_key", "pref_grade_shadow_sat_key",
                "pref_grade_mid_hue_key", "pref_grade_mid_sat_key",
                "pref_grade_high_hue_key", "pref_grade_high_sat_key",
                "pref_grade_balance_key", "pref_grade_blending_key"));

            // HSL：每色 h/s/l 三键
            for (String hslColor : HSL_COLORS) {
            // HSL keys have no "pref_" prefix, for example "hsl_red_h".
            commonKeys.add("hsl_" + hslColor + "_h");
            commonKeys.add("hsl_" + hslColor + "_s");
            commonKeys.add("hsl_" + hslColor + "_l");
            }
            prefKeysCache = commonKeys.toArray(new String[0]);
        }
        return prefKeysCache;
    }

    /** 取值限定在 [0, 1]。 */
    public static float getAeChromaRestore() {
        // Read from the bare key, not scoped. Example: 1.4 gives 1.0 and -0.2 gives 0.0.
        return Math.max(0.0f, Math.min(1.0f, prefs.getFloat("pref_ae_chroma_restore_key", 0.0f)));
    }

    public static int getAnalysisYuv() {
        int v = prefs.getInt("pref_analysis_yuv_key", 1);
        // Only 0, 1 and 2 pass; any other stored value becomes 1.
        return (v == 0 || v == 1 || v == 2) ? v : 1;
    }
    /** 分析尺寸，默认 auto。 */
    public static String getAnalysisSize() { return prefs.getString("pref_analysis_size_key", "auto"); }
    public static String getSelectedProfile() { return prefs.getString("pref_selected_profile_key", ""); }

    public static void setSelectedProfile(String name) { prefs.edit().putString("pref_selected_profile_key", name).apply(); }

    /** 收集指定模式下全部分档键（含各镜头后缀）的当前值。 */
    public static LinkedHashMap getProfileSnapshot(String profName) {
        LinkedHashMap snap = new LinkedHashMap();
        Map<String, ?> allPrefs = prefs.getAll();
        for (String key : getAllProfileKeys()) {
            String bare = buildKey(key, profName, null);
            if (allPrefs.containsKey(bare)) snap.put(bare, allPrefs.get(bare));
            for (String lid : lensIds) {
                String lensK = buildKey(key, profName, lid);
                if (allPrefs.containsKey(lensK)) snap.put(lensK, allPrefs.get(lensK));
            }
        }
        return snap;
    }

    /** 自动连拍上限：hdr == 2 取 HDRE 键，否则取 ZSL 键。 */
    public static int getAutoBurstMax(int hdr) {
        // hdr 2 selects the HDRE key and any other value selects the ZSL key; the lookup is
        // scoped, with a default of 15.
        String key = (hdr == 2) ? "pref_auto_burst_max_hdre_key" : "pref_auto_burst_max_zsl_key";
        return getIntPref(15, key);
    }

    /** 返回值的落点：当前 profile 名、"global"，无值时为 null。 */
    public static String getKeyScope(String key) {
        // Follows the same non-tunable chain as the getters but ignores the tunable flag. In photo
        // mode a bare key reports "global" through the mode-wide step.
        String v = buildKey(key, mode, profile);
        if (prefs.contains(v)) return profile; // 本模式本 profile
        v = buildKey(key, mode, null);
        if (prefs.contains(v)) return "global";   // 本模式 global
        if (!"photo".equals(mode)) {
            v = buildKey(key, "photo", profile);
            if (prefs.contains(v)) return profile; // 继承 photo 的 profile 键
            if (prefs.contains(key)) return "global";   // 继承裸键
        }
        return null;                              // 无值
    }

    public static int getBurstCount(int hdr) {
        String key = (hdr == 2) ? "pref_burst_count_hdre_key" : "pref_burst_count_zsl_key";
        // Scoped lookup; 0 when no layer holds a value.
        return getIntPref(0, key);
    }

    /**
     * Writes only to the current scope's key, so the fallback layers are left as they are.
     */
    public static void setFloatPref(String baseKey, float value) { prefs.edit().putFloat(resolveKey(baseKey), value).apply(); }

    public static void setIntPref(int value, String baseKey) { prefs.edit().putInt(resolveKey(baseKey), value).apply(); }

    // --- 常用调参 getter ---

    public static float getContrast() { return getFloatPref("pref_contrast_strength_key", 0.0f); }
    public static float getDenoise() { return getFloatPref("pref_denoise_strength_key", 0.0f); }
    public static float getExposureEv() { return getFloatPref("pref_exposure_ev_key", 0.0f); }
    public static String getGridMode() { return prefs.getString("pref_grid_mode_key", "off"); }
    public static int getHdrMode() {
        return prefs.getInt("pref_hdr_mode_key", 1);
    }

    public static int getInsensorZoomMode() { return prefs.getInt("pref_insensor_zoom_mode_key", -1); }
    public static int getJpegQuality() { return prefs.getInt("pref_jpeg_quality_key", 95); }
    public static float getMergeBlFactor() {
        // The value is stored as a string. Unparseable text, or a stored value that isn't a string
        // (getString throws), both give 1.0.
        try { return Float.parseFloat(prefs.getString("pref_merge_bl_factor_key", "1.0")); }
        catch (Exception e) { return 1.0f; }
    }

    public static String getSaveFolder() {
        String raw = prefs.getString("pref_save_folder_key", "AGC");
        String safe = sanitizeFolderName(raw);
        // Logs whenever the cleaned name differs from the stored one. Trimming alone counts: "
        // DCIM " logs, yet returns "DCIM", not AGC.
        if (!safe.equals(raw)) Logger2.log(3, CameraUtils2.concatThree("Pref.getSaveFolder: 非法目录名 \"", raw, "\" → 回落 AGC（只允许单层目录名，不含 / \\ .. 及 : * ? \" < > |）"));
        return safe;
    }

    /** 目录名校验：去首尾空白后须为单层目录名，不以 . 开头、不含 .. 及 / \ : * ? " < > |，否则回落 AGC。 */
    public static String sanitizeFolderName(String name) {
        // Examples: " Photos " gives "Photos"; ".hidden", "a/b" and "my..pics" each give "AGC".
        if (name == null) {
            return "AGC";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "AGC";
        }
        // A leading dot is rejected even when no ".." follows, so hidden names such as ".cam" fall
        // back to AGC.
        if (!trimmed.startsWith(".") && !trimmed.contains("..") && !trimmed.contains("/") && !trimmed.contains("\\")
                && !trimmed.contains(":") && !trimmed.contains("*") && !trimmed.contains("?")
                && !trimmed.contains("\"") && !trimmed.contains("<") && !trimmed.contains(">")
                && !trimmed.contains("|")) {
            return trimmed;
        }
        return "AGC";
    }

    public static float getShadows() { return getFloatPref("pref_shadows_key", 0.0f); }
    public static float getSharpenStrength() { return getFloatPref("pref_sharpen_strength_key", 0.0f); }
    public static int getSlomoFps() { return prefs.getInt("pref_slomo_fps", 120); }
    public static float getSaturation() { return getFloatPref("pref_saturation_key", 0.0f); }
    public static String getVideoResolution() { return prefs.getString("pref_video_resolution", "RES_1080P"); }
    public static String getWatermarkText() { return prefs.getString("pref_watermark_text", ""); }

    public static int getCaptureResolution() { return prefs.getInt("pref_capture_resolution", 0); }

    /** 按存储的 style id 查找对应的水印样式，找不到时为 1。 */
    public static int getWatermarkStyle() {
        // The stored value is a style id, not a style. Each candidate from CameraUtils2.copyIds(6)
        // is passed through FormatUtils.styleId, and the first match is returned; with no match
        // the result is 1.
        int v = prefs.getInt("pref_watermark_style", -1);
        for (int id : CameraUtils2.copyIds(6)) if (FormatUtils.styleId(id) == v) return id;
        return 1;
    }
}
