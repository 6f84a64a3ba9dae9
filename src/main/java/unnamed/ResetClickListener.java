/*
 * Serves three uses, chosen by the constructor: a settings-page reset, the adjustments overflow
 * menu, and a single-slider reset. All three constructors store their arguments in the same Object
 * fields, and onClick casts them back. For this reason kind must match the constructor that was
 * used: a slider listener built with kind 0 would have its pref-key string cast to
 * AdjustmentsBottomSheet and throw ClassCastException. A page reset removes keys from the shared
 * prefs and then makes the sheet reload and apply them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Reset buttons. On a settings page it clears the page's prefs and repaints the sheet; in the
 * adjustments sheet kind 0 opens the overflow menu (reset tab or all, import, save, save as,
 * rename) and kind 1 returns one slider to its default.
 */
public final class ResetClickListener implements View.OnClickListener {

    /** The prefs each settings page writes; clearing them restores the page's defaults. */
    public static final String[] GENERAL_KEYS = {"flash_mode", "pref_hdr_mode_key", "pref_ns_mode_key",
            "pref_beautification_level_key", "timer_seconds", "aspect_ratio", "pref_xiaomi_aperture_key"};
    /**
     * These names are removed exactly as written, unlike DEV_SCOPED_KEYS, which go through
     * resolveKey.
     */
    public static final String[] PRO_KEYS = {"pref_capture_resolution", "pref_jpeg_quality_key", "pref_grid_mode_key",
            "pref_save_raw_key", "pref_histogram_enabled_key", "pref_bracketing_mode_key", "pref_raw_format_key",
            "pref_p3_key", "pref_ultra_hdr_key", "pref_ae_chroma_restore_key", "pref_analysis_yuv_key",
            "pref_analysis_size_key", "pref_jpeg_stream_key"};
    /**
     * flash_mode is also listed in GENERAL_KEYS, so resetting either page clears it.
     */
    public static final String[] VIDEO_KEYS = {"flash_mode", "pref_video_lut", "pref_video_resolution", "pref_video_fps"};
    public static final String[] DEV_KEYS = {"pref_insensor_zoom_key", "pref_insensor_zoom_mode_key",
            "pref_maxres_raw_probe_key", "pref_remosaic_lens_key", "pref_ultra_hdr_source_key",
            "pref_gcam_sharpness_key", "pref_gcam_compressor_key", "pref_ae_enable_key", "pref_ae_target_key",
            "pref_initial_tonemap_enable_key", "pref_initial_scurve_enable_key", "pref_initial_saturate_enable_key",
            "pref_initial_contrastsin_enable_key", "pref_initial_minimal_mode_key", "pref_pipeline_stop_stage_key",
            "pref_initial_color_matrix_enabled_key", "pref_initial_reinhard_enabled_key",
            "pref_exposure_fusion_enable_key", "pref_adaptive_noise_enable_key", "pref_ablc_enable_key"};
    /** Dev prefs kept per mode and lens. */
    public static final String[] DEV_SCOPED_KEYS = {"pref_tonecurve_base_enabled_key",
            "pref_tonecurve_base_strength_key", "pref_curve_highlights_key", "pref_curve_lights_key",
            "pref_curve_shadows_key", "pref_curve_darks_key", "pref_curve_red_key", "pref_curve_green_key",
            "pref_curve_blue_key", "pref_gcam_merge_strength_key", "pref_curve_preset_key"};

    /**
     * Selects the menu (0) or the slider reset (any other value); a settings-page reset ignores
     * it.
     */
    public final int kind;
    /**
     * A SettingsBottomSheet, an AdjustmentsBottomSheet or a pref key, depending on the
     * constructor.
     */
    public final Object target;
    /**
     * The page name, the tab titles or the updater.
     */
    public final Object first;
    /**
     * Null, the root view or the refresher.
     */
    public final Object second;

    public ResetClickListener(int kind, SettingsBottomSheet sheet, String page) {
        this.kind = kind;
        this.target = sheet;
        this.first = page;
        this.second = null;
    }

    public ResetClickListener(AdjustmentsBottomSheet sheet, String[] tabTitles, View root, int kind) {
        this.kind = kind;
        this.target = sheet;
        this.first = tabTitles;
        this.second = root;
    }

    public ResetClickListener(String prefKey, Runnable updater, Runnable refresher, int kind) {
        this.kind = kind;
        this.target = prefKey;
        this.first = updater;
        this.second = refresher;
    }

    @Override
    public final void onClick(View v) {
        // The sheet type is tested before kind, so a settings-page reset never reaches the switch.
        if (target instanceof SettingsBottomSheet) {
            resetPage((SettingsBottomSheet) target, (String) first);
            return;
        }
        switch (kind) {
            case 0: {
                // The menu item IDs (10, 11 and 13 to 16; 12 is not used) reach
                // AdjustmentsMenuListener through the clicked item, and the fourth argument sets
                // the display order.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                Menu menu = popup.getMenu();
                menu.add(Menu.NONE, 10, 0, R.string.adj_menu_reset_tab);
                menu.add(Menu.NONE, 11, 1, R.string.adj_menu_reset_all);
                menu.add(Menu.NONE, 13, 2, R.string.adj_menu_import);
                menu.add(Menu.NONE, 14, 3, R.string.adj_menu_save);
                menu.add(Menu.NONE, 15, 4, R.string.adj_menu_save_as);
                menu.add(Menu.NONE, 16, 5, R.string.adj_menu_rename);
                popup.setOnMenuItemClickListener(new AdjustmentsMenuListener((AdjustmentsBottomSheet) target,
                        (String[]) first, (View) second));
                popup.show();
                break;
            }
            // Every kind other than 0 ends up here. The override is cleared first, then the
            // updater runs, then the refresher, so both see the default value.
            default:
                CameraPrefs.clearOverride((String) target);
                ((Runnable) first).run();
                ((Runnable) second).run();
                break;
        }
    }

    public static void resetPage(SettingsBottomSheet sheet, String page) {
        // Any page name other than General, Pro or Video, including null, gets the Dev key set.
        String[] keys = "General".equals(page) ? GENERAL_KEYS : "Pro".equals(page) ? PRO_KEYS
                : "Video".equals(page) ? VIDEO_KEYS : DEV_KEYS;
        SharedPreferences.Editor editor = CameraPrefs.prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        if ("General".equals(page)) {
            // The burst counts are stored under resolved keys, so it is the resolved names that
            // are removed.
            editor.remove(CameraPrefs.resolveKey("pref_burst_count_zsl_key"))
                    .remove(CameraPrefs.resolveKey("pref_burst_count_hdre_key"));
        } else if ("Dev".equals(page)) {
            // Null entries in DevOptionAction.KEYS are skipped.
            for (String key : DevOptionAction.KEYS) {
                if (key != null) editor.remove(key);
            }
            for (String key : DEV_SCOPED_KEYS) {
                editor.remove(CameraPrefs.resolveKey(key));
            }
        }
        // apply updates the in-memory prefs at once and writes to disk later, so the sheet already
        // reads the defaults below.
        editor.apply();
        Logger2.log(2, "Settings: reset " + page + " page to defaults");
        // The sheet first reloads its controls from the cleared prefs, and only then applies them.
        sheet.resetToDefaults();
        sheet.applySettingChanges();
    }
}
