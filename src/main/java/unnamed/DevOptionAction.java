package unnamed;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Rows of the developer page: kind is the row, and KEYS[kind] the pref it writes. Choice rows
 * store on/off (kind 0 the quad bayer mode); sliders store their value.
 */
public final class DevOptionAction implements MessageCallback, FloatChangeListener {

    public static final String[] KEYS = {
            "pref_quad_bayer_mode_key", "pref_gcam_nr_strength_key", "pref_gcam_merge_strength_key",
            "pref_gcam_contrast_key", "pref_gcam_shadows_key", "pref_capture_sharpening_enable_key",
            "pref_ultra_hdr_headroom_key", "pref_ultra_hdr_knee_key", "pref_ultra_hdr_threshold_key", null,
            "pref_ultra_hdr_max_boost_key", "pref_ultra_hdr_gamma_key", "pref_night_sight_blur_budget_pix_key",
            "pref_night_sight_ois_suppress_key", "pref_night_sight_noise_tol_key",
            "pref_night_sight_shadow_lift_key", "pref_night_sight_denoise_scale_cap_key",
            "pref_night_sight_detail_restore_key", "pref_night_sight_max_exposure_ms_key",
            "pref_night_sight_total_capture_budget_ms_key", "pref_curve_preset_key",
            "pref_night_sight_max_payload_frames_key", "pref_debug_hud_key", "pref_composition_debug_key",
            "pref_night_sight_brightness_boost_key", "pref_night_sight_ltm_boost_key", "pref_merge_bl_factor_key",
            "pref_denoise_enable_key", "pref_esd3d_enable_key", "pref_sharpen_post_enable_key"};

    public final SettingsBottomSheet sheet;
    public final int kind;

    public DevOptionAction(SettingsBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onMessage(int index, String label) {
        if (kind == 0) {
            // Index 0..2 stores -1 (auto), 0 (standard bayer), 1 (quad bayer).
            CameraPrefs.prefs.edit().putInt(KEYS[kind], index - 1).apply();
        } else {
            CameraPrefs.prefs.edit().putBoolean(KEYS[kind], index == 1).apply();
        }
        Logger2.log(2, "DevSettings: " + KEYS[kind] + " = " + label);
        sheet.applySettingChanges();
    }

    @Override
    public final void onChanged(float value) {
        String key = KEYS[kind];
        switch (kind) {
            case 2:
            case 20:
                // Merge strength and the curve preset are scoped per mode and lens.
                CameraPrefs.setFloatPref(key, value);
                sheet.applySettingChanges();
                break;
            case 21:
                CameraPrefs.prefs.edit().putInt(key, Math.round(value)).apply();
                sheet.applySettingChanges();
                break;
            case 26:
                // The merge black-level factor is stored as a string.
                CameraPrefs.prefs.edit().putString(key, String.valueOf(value)).apply();
                sheet.applySettingChanges();
                break;
            default:
                SheetPrefs.putFloat(CameraPrefs.prefs, key, value, sheet);
                break;
        }
    }
}
