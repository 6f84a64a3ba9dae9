/*
 * Carries out the actions of the adjustments popup menu against the bottom sheet whose tab and
 * camera link it holds. Resetting one tab removes that tab's preference keys, or runs the tunable
 * refresher on tab 1. Resetting everything applies an empty profile snapshot. Both reset paths
 * then rebind the sheet, run its refreshers and update the activity's preset tint. Import, save,
 * save-as and rename reach the camera activity through the sheet's cameraRef. They open a document
 * picker, export JSON to the selected preset file, or show a text-input dialog. Ids 10, 11 and 13
 * to 16 always return true, even when cameraRef is null, and any other id returns false.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.settings.annotations.Tunable;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public final class AdjustmentsMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Its activeIndex picks which keys a tab reset removes, and its cameraRef is the route to the
     * activity for every profile action.
     */
    public final AdjustmentsBottomSheet sheet;

    /**
     * Indexed by activeIndex only to build the reset log line, so it needs an entry for every tab
     * index the sheet can report.
     */
    public final String[] tabTitles;

    /**
     * Passed to the rebind tasks that run after a reset.
     */
    public final View anchorView;

    public AdjustmentsMenuListener(AdjustmentsBottomSheet adjustmentsBottomSheet, String[] tabTitles, View view) {
        this.sheet = adjustmentsBottomSheet;
        this.tabTitles = tabTitles;
        this.anchorView = view;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AdjustmentsBottomSheet adjustmentsBottomSheet = this.sheet;
        View view = this.anchorView;
        switch (itemId) {
            case 10:
                // The title lookup happens before any reset, so an activeIndex past the end of
                // tabTitles throws before anything is removed.
                Logger2.log(2, "Adjustments: Reset tab " + this.tabTitles[adjustmentsBottomSheet.activeIndex]);
                int tabIndex = adjustmentsBottomSheet.activeIndex;
                // Tab 1 skips the preference editor. It counts the overridden @Tunable fields plus
                // the merge strength key only for the log line, then runs tunableRefresher to do the
                // reset.
                if (tabIndex == 1) {
                    int overrideCount = 0;
                    for (Class cls : TunableDefaults.TUNABLE_CLASSES) {
                        for (Field field : cls.getDeclaredFields()) {
                            // The preference key is built from both the declaring class and the
                            // field, so two classes can have fields with the same name without
                            // their keys clashing.
                            if (field.getAnnotation(Tunable.class) != null && CameraPrefs.isOverridden(AppUtils.buildTunablePrefKey(cls, field))) {
                                overrideCount++;
                            }
                        }
                    }
                    TunableDefaults.TUNABLE_CONFIGS[0].getClass();
                    if (CameraPrefs.isOverridden("pref_gcam_merge_strength_key")) {
                        overrideCount++;
                    }
                    Logger2.log(2, CameraUtils2.concatWithInt(overrideCount, "Tunables: reset ", " override(s) to defaults"));
                    TaggedRunnable taggedRunnable = adjustmentsBottomSheet.tunableRefresher;
                    // With no refresher set, tab 1 changes nothing but the item still counts as
                    // handled.
                    if (taggedRunnable != null) {
                        taggedRunnable.run();
                    }
                    return true;
                }
                // The removals below are collected on this editor and take effect only at apply().
                // Tab 0 skips the whole block, so resetting it removes no keys and only triggers
                // the rebind and refresh that follow.
                SharedPreferences.Editor editor = CameraPrefs.prefs.edit();
                // The nesting maps tabs to key groups as follows: tab 2 is exposure and tone
                // curve, tab 3 is color, HSL and grading, tab 4 is denoise and sharpening, and tab
                // 5 is effects, vignette and grain. An index of 6 or more commits an empty edit.
                if (tabIndex != 0) {
                    if (tabIndex != 2) {
                        if (tabIndex != 3) {
                            if (tabIndex != 4) {
                                if (tabIndex == 5) {
                                    // Each name goes through CameraPrefs.resolveKey, so the key
                                    // actually removed is whatever that method maps the base name
                                    // to, not the literal.
                                    editor = editor.remove(CameraPrefs.resolveKey("pref_effect_texture_key")).remove(CameraPrefs.resolveKey("pref_effect_clarity_key")).remove(CameraPrefs.resolveKey("pref_effect_dehaze_key")).remove(CameraPrefs.resolveKey("pref_effect_vignette_key")).remove(CameraPrefs.resolveKey("pref_effect_grain_key")).remove(CameraPrefs.resolveKey("pref_vig_midpoint_key")).remove(CameraPrefs.resolveKey("pref_vig_roundness_key")).remove(CameraPrefs.resolveKey("pref_vig_feather_key")).remove(CameraPrefs.resolveKey("pref_vig_style_key")).remove(CameraPrefs.resolveKey("pref_vig_highlights_key")).remove(CameraPrefs.resolveKey("pref_grain_size_key")).remove(CameraPrefs.resolveKey("pref_grain_roughness_key"));
                                }
                            } else {
                                editor = editor.remove(CameraPrefs.resolveKey("pref_denoise_strength_key")).remove(CameraPrefs.resolveKey("pref_color_denoise_strength_key")).remove(CameraPrefs.resolveKey("pref_sharpen_strength_key")).remove(CameraPrefs.resolveKey("pref_sharpen_radius_key")).remove(CameraPrefs.resolveKey("pref_sharpen_detail_key")).remove(CameraPrefs.resolveKey("pref_sharpen_masking_key")).remove(CameraPrefs.resolveKey("pref_denoise_detail_key")).remove(CameraPrefs.resolveKey("pref_denoise_contrast_key")).remove(CameraPrefs.resolveKey("pref_denoise_smoothness_key"));
                            }
                        } else {
                            editor = editor.remove(CameraPrefs.resolveKey("pref_color_temp_key")).remove(CameraPrefs.resolveKey("pref_color_tint_key")).remove(CameraPrefs.resolveKey("pref_color_vibrance_key")).remove(CameraPrefs.resolveKey("pref_saturation_key")).remove(CameraPrefs.resolveKey("pref_saturation_bright_key")).remove(CameraPrefs.resolveKey("pref_saturation_dark_key")).remove(CameraPrefs.resolveKey("pref_color_balance_r_key")).remove(CameraPrefs.resolveKey("pref_color_balance_g_key")).remove(CameraPrefs.resolveKey("pref_color_balance_b_key"));
                            // Each HSL entry has three keys. For an entry c, the keys hsl_c_h,
                            // hsl_c_s and hsl_c_l are all removed.
                            for (String color : CameraPrefs.HSL_COLORS) {
                                // The result of remove is not reassigned here. The removals still
                                // land because they act on the same editor object that apply()
                                // later commits.
                                editor.remove(CameraPrefs.resolveKey("hsl_" + color + "_h")).remove(CameraPrefs.resolveKey("hsl_" + color + "_s")).remove(CameraPrefs.resolveKey("hsl_" + color + "_l"));
                            }
                            editor.remove(CameraPrefs.resolveKey("pref_grade_shadow_hue_key")).remove(CameraPrefs.resolveKey("pref_grade_shadow_sat_key")).remove(CameraPrefs.resolveKey("pref_grade_mid_hue_key")).remove(CameraPrefs.resolveKey("pref_grade_mid_sat_key")).remove(CameraPrefs.resolveKey("pref_grade_high_hue_key")).remove(CameraPrefs.resolveKey("pref_grade_high_sat_key")).remove(CameraPrefs.resolveKey("pref_grade_balance_key")).remove(CameraPrefs.resolveKey("pref_grade_blending_key"));
                        }
                    } else {
                        editor = editor.remove(CameraPrefs.resolveKey("pref_exposure_ev_key")).remove(CameraPrefs.resolveKey("pref_contrast_strength_key")).remove(CameraPrefs.resolveKey("pref_highlights_key")).remove(CameraPrefs.resolveKey("pref_shadows_key")).remove(CameraPrefs.resolveKey("pref_whites_key")).remove(CameraPrefs.resolveKey("pref_blacks_key")).remove(CameraPrefs.resolveKey("pref_tonecurve_base_enabled_key")).remove(CameraPrefs.resolveKey("pref_tonecurve_base_strength_key")).remove(CameraPrefs.resolveKey("pref_curve_preset_key")).remove(CameraPrefs.resolveKey("pref_curve_highlights_key")).remove(CameraPrefs.resolveKey("pref_curve_lights_key")).remove(CameraPrefs.resolveKey("pref_curve_darks_key")).remove(CameraPrefs.resolveKey("pref_curve_shadows_key")).remove(CameraPrefs.resolveKey("pref_curve_red_key")).remove(CameraPrefs.resolveKey("pref_curve_green_key")).remove(CameraPrefs.resolveKey("pref_curve_blue_key"));
                    }
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the rebind below already sees the removed keys.
                    editor.apply();
                }
                // The rebind for the active tab must run after the keys are gone and before
                // runRefreshers, so that the controls and the refreshed views read the defaults.
                CameraPrefs.runAsTunable(new SwitchRunnable(adjustmentsBottomSheet, view, adjustmentsBottomSheet.activeIndex, 0));
                adjustmentsBottomSheet.runRefreshers();
                MultiRoleHolder multiRoleHolder = adjustmentsBottomSheet.cameraRef;
                if (multiRoleHolder != null) {
                    // cameraRef holds the activity in second and the bottom sheet in first. The
                    // profile actions below rely on the same pairing.
                    CameraActivity cameraActivity = (CameraActivity) multiRoleHolder.second;
                    int i3 = CameraActivity.DEFAULT_FLAGS;
                    // Without a cameraRef the tint is not updated, and the switch falls through to
                    // return true.
                    cameraActivity.updatePresetTint();
                    return true;
                }
                break;
            case 11:
                Logger2.log(2, "Adjustments: Reset all to defaults");
                // Resetting everything applies an empty snapshot instead of removing keys group by
                // group, so this path has no per-tab key list to keep in step.
                CameraPrefs.applyProfileSnapshot(new LinkedHashMap());
                // The bind task gets the same anchor view and sheet that the single-tab reset
                // uses.
                CameraPrefs.runAsTunable(new AdjustmentsBindTask(0, view, adjustmentsBottomSheet));
                adjustmentsBottomSheet.runRefreshers();
                MultiRoleHolder resetAllRef = adjustmentsBottomSheet.cameraRef;
                if (resetAllRef != null) {
                    CameraActivity resetAllActivity = (CameraActivity) resetAllRef.second;
                    int i4 = CameraActivity.DEFAULT_FLAGS;
                    resetAllActivity.updatePresetTint();
                    return true;
                }
                break;
            case 13:
                Logger2.log(2, "Adjustments: Import Profile");
                MultiRoleHolder importRef = adjustmentsBottomSheet.cameraRef;
                if (importRef != null) {
                    CameraActivity activity = (CameraActivity) importRef.second;
                    int i5 = CameraActivity.DEFAULT_FLAGS;
                    // The picker shows all types, then EXTRA_MIME_TYPES narrows it to zip and
                    // octet-stream. INITIAL_URI asks it to open in the downloads root.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/zip", "application/octet-stream"});
                    intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.providers.downloads.documents/root/downloads"));
                    try {
                        // The activity's result handling must recognize 42524 to receive the
                        // chosen document.
                        activity.startActivityForResult(intent, 42524);
                        break;
                    } catch (ActivityNotFoundException e) {
                        Logger2.log(4, "SAF picker not available on this device", e);
                        Toast.makeText(activity, R.string.err_no_document_picker, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
            case 14:
                Logger2.log(2, "Adjustments: Save profile (overwrite current)");
                MultiRoleHolder saveRef = adjustmentsBottomSheet.cameraRef;
                if (saveRef != null) {
                    CameraActivity saveActivity = (CameraActivity) saveRef.second;
                    File selectedPresetFile = CameraActivity.selectedPresetFile(saveActivity);
                    // If no preset is selected, nothing is saved.
                    if (selectedPresetFile == null) {
                        break;
                    } else {
                        // Overwrites the selected preset file, keeping the profile name read from
                        // that same file, then notifies the activity with the sheet taken from
                        // cameraRef.first.
                        CameraActivity.onProfileSaved(saveActivity, Breadcrumbs.exportProfileJson(selectedPresetFile, Breadcrumbs.readProfileName(selectedPresetFile)), (AdjustmentsBottomSheet) saveRef.first);
                        return true;
                    }
                }
                break;
            case 15:
                Logger2.log(2, "Adjustments: Save as");
                MultiRoleHolder saveAsRef = adjustmentsBottomSheet.cameraRef;
                if (saveAsRef != null) {
                    CameraActivity saveAsActivity = (CameraActivity) saveAsRef.second;
                    // The dialog starts filled with the default export name string. The
                    // CrashInfoBinder receives both cameraRef and the sheet.
                    DngUtils.showTextInputDialog(saveAsActivity, R.string.adj_menu_save_as, R.string.adj_export_profile_hint, saveAsActivity.getString(R.string.adj_export_default_name), false, new SettingsSliderBinding(27), new CrashInfoBinder(1, saveAsRef, (AdjustmentsBottomSheet) saveAsRef.first));
                    return true;
                }
                break;
            case 16:
                Logger2.log(2, "Adjustments: Rename");
                MultiRoleHolder renameRef = adjustmentsBottomSheet.cameraRef;
                if (renameRef != null) {
                    CameraActivity renameActivity = (CameraActivity) renameRef.second;
                    File presetFile = CameraActivity.selectedPresetFile(renameActivity);
                    if (presetFile == null) {
                        break;
                    } else {
                        // The rename dialog starts filled with the profile's current name. Both
                        // FileSource and ApiRequest are built around the same preset file.
                        String displayName = Breadcrumbs.readProfileName(presetFile);
                        FileSource fileSource = new FileSource(presetFile);
                        DngUtils.showTextInputDialog(renameActivity, R.string.adj_menu_rename, R.string.adj_export_profile_hint, displayName, false, fileSource, new ApiRequest(renameRef, presetFile, (AdjustmentsBottomSheet) renameRef.first, 1));
                        return true;
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
