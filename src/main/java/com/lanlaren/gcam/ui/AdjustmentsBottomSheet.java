/*
 * Builds and drives a bottom-sheet panel of image adjustments. onViewCreated binds the sliders,
 * white-balance buttons, HSL and grading controls and tabs found in the inflated panel_adjustments
 * layout. It also builds slider rows in code for detail and effect sub-settings and for every
 * @Tunable field of TunableDefaults.TUNABLE_CLASSES, and fills a three-column grid of profile
 * cards from the config files. Each slider maps a float setting to SeekBar progress with its own
 * linear formula, and the change, reset and refresh work goes to small listener and runnable
 * objects that are given this fragment. The refreshers and updaters lists gather those objects;
 * onViewCreated clears both first, and runRefreshers replays the refreshers. The fields
 * selectionMode, selectedProfiles and selectedProfileIndex decide the title, the export and delete
 * buttons, the card highlight and the check badges.
 */
package com.lanlaren.gcam.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.settings.annotations.Tunable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.AdjustmentsBindTask;
import unnamed.AdjustmentsLayoutTask;
import unnamed.AdjustmentsLongClickListener;
import unnamed.AppUtils;
import unnamed.Breadcrumbs;
import unnamed.CameraPrefs;
import unnamed.CameraTask;
import unnamed.ColorUpdater;
import unnamed.DialogKeyListener;
import unnamed.EpicenterCallback;
import unnamed.FloatChangeListener;
import unnamed.FloatSource;
import unnamed.GradeSliderListener;
import unnamed.GroupCheckListener;
import unnamed.HslColorClickListener;
import unnamed.HslSeekBarListener;
import unnamed.ImaxPanoramaTask;
import unnamed.Logger2;
import unnamed.MultiRoleHolder;
import unnamed.PrefFloatSetting;
import unnamed.ProfileActionClickListener;
import unnamed.ProfileLoadClickListener;
import unnamed.SeekBarListener2;
import unnamed.ResetClickListener;
import unnamed.SeekBarChangeBinding;
import unnamed.SeekBarListener;
import unnamed.SettingOptionClickListener;
import unnamed.SettingsSliderBinding;
import unnamed.SliderPrefListener;
import unnamed.SliderProgressUpdater;
import unnamed.SliderRefreshListener;
import unnamed.SliderRefresher;
import unnamed.StringCallback;
import unnamed.TabSelectedListener;
import unnamed.TaggedRunnable;
import unnamed.TipOverlayView;
import unnamed.ToneSeekBarListener;
import unnamed.TunableClickListener;
import unnamed.TunableDefaults;
import unnamed.TunableEntry;
import unnamed.TunableResetRefresher;
import unnamed.TunableRowUpdater;

public class AdjustmentsBottomSheet extends BaseBottomSheetFragment implements StringCallback {

    /**
     * Static, so the last chosen tab index outlives this fragment instance. onViewCreated
     * reselects it when it is from 1 to the tab count minus one, and hides the edit-target toggle
     * when it is 0.
     */
    public static int lastTabIndex;
    /**
     * Gets one SliderProgressUpdater for each row built by addSliderRow. Cleared at the start of
     * onViewCreated, so rows from an earlier view are not kept.
     */
    public final ArrayList updaters = new ArrayList<>();
    /**
     * Its second member is cast to CameraActivity in accept and onDismiss, and both skip their
     * camera-side work while this is null.
     */
    public MultiRoleHolder cameraRef;
    public TipOverlayView presetHintView;

    /**
     * Built at the end of the tunable panel from the row updaters of every generated tunable row.
     * Stays null when the layout has no group_tunables.
     */
    public TaggedRunnable tunableRefresher;
    /**
     * Gets the reset refresher of every binder that found a reset view, plus one per addSliderRow
     * row. runRefreshers runs them in the order they were added.
     */
    public final ArrayList refreshers = new ArrayList<>();

    /**
     * A position from 0 to 4 among the five white-balance buttons, compared with the loop index
     * when the buttons are colored. updateWhiteBalanceButtons reloads it from pref_awb_mode_key,
     * clamped to that range.
     */
    public int awbMode = 0;

    public int activeIndex = 0;
    /**
     * Cached red, green and blue gains, 1.0 each by default. bindColorSlider and syncColorBalance
     * write each channel with the same value they put on the matching slider.
     */
    public final float[] colorBalance = {1.0f, 1.0f, 1.0f};

    /**
     * When true, profile cards get check badges, updateTitle shows a count and the export and
     * delete buttons. clearProfileSelection is the path that turns it off here.
     */
    public boolean selectionMode = false;

    /**
     * Holds file names, not paths, of the profile cards picked in selection mode. Duplicates
     * collapse and insertion order is kept; getSelectedProfiles maps the names back to files.
     */
    public final LinkedHashSet selectedProfiles = new LinkedHashSet<>();

    /**
     * -1 means no card position is resolved yet. In that case populateProfiles searches the files
     * for the saved selected profile name, and accept sets -1 again so that search reruns after a
     * save.
     */
    public int selectedProfileIndex = -1;

    public int hslSelection = 0;
    /**
     * hslColorIds and hslColorNames are parallel eight-entry arrays. Position i in both is the
     * same swatch, and swatch i's click listener is given i.
     */
    public final int[] hslColorIds = {
            R.id.hsl_color_red, R.id.hsl_color_orange, R.id.hsl_color_yellow,
            R.id.hsl_color_green, R.id.hsl_color_aqua, R.id.hsl_color_blue,
            R.id.hsl_color_purple, R.id.hsl_color_magenta
    };
    public final String[] hslColorNames = {
            "Red", "Orange", "Yellow", "Green", "Aqua", "Blue", "Purple", "Magenta"
    };

    /**
     * Uses Locale.US so the decimal separator is a dot on any device locale. For example, name
     * Contrast with value 0.25 logs "Adjustment: Contrast = 0.250" at level 2.
     */
    public static void logAdjustment(String name, float value) {
        Logger2.log(2, "Adjustment: " + name + " = " + String.format(Locale.US, "%.3f", value));
    }

    @Override
    public final void onDestroyView() {
        // Leaves CameraPrefs.tunableMode false once the view is gone. It also drops the hint view
        // reference so the view is not held after destruction.
        CameraPrefs.tunableMode = false;
        presetHintView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // tunableMode is set false here, before the open task is built, so the ternary two lines
        // down evaluates to CameraPrefs.profile.
        CameraPrefs.tunableMode = false;
        // Both lists are emptied before any binder below adds to them, so reopening the view does
        // not keep refreshers and updaters tied to detached views.
        refreshers.clear();
        updaters.clear();
        CameraPrefs.runAsTunable(new ImaxPanoramaTask(0, "open", CameraPrefs.tunableMode ? "global" : CameraPrefs.profile));

        // The saturation sliders use bindToneSlider's mapping: a value v sits at progress
        // round(v*100)+50, clamped to 0..100. So 0 is the midpoint and 0.2 gives progress 70.
        bindToneSlider(v, R.id.seek_saturation, R.id.label_saturation, R.id.reset_saturation, "pref_saturation_key", new PrefFloatSetting(1), new SliderRefreshListener(this, 0), "Saturation");

        bindToneSlider(v, R.id.seek_saturation_bright, R.id.label_saturation_bright, R.id.reset_saturation_bright, "pref_saturation_bright_key", new PrefFloatSetting(8), new SliderRefreshListener(this, 1), "Bright Sat");

        bindToneSlider(v, R.id.seek_saturation_dark, R.id.label_saturation_dark, R.id.reset_saturation_dark, "pref_saturation_dark_key", new PrefFloatSetting(22), new SliderRefreshListener(this, 2), "Dark Sat");

        // Color gains from 0.5 to 1.5 map onto progress 0..100, so a gain of 1.0 sits at 50. The
        // int after the getter is the colorBalance channel: 0 red, 1 green, 2 blue.
        bindColorSlider(v, R.id.seek_color_r, R.id.label_color_r, R.id.reset_color_r, "pref_color_balance_r_key", new SettingsSliderBinding(14), 0, "Color R");
        bindColorSlider(v, R.id.seek_color_g, R.id.label_color_g, R.id.reset_color_g, "pref_color_balance_g_key", new SettingsSliderBinding(15), 1, "Color G");
        bindColorSlider(v, R.id.seek_color_b, R.id.label_color_b, R.id.reset_color_b, "pref_color_balance_b_key", new SettingsSliderBinding(17), 2, "Color B");
        // bindSlider sets progress = round((value - min) / (max - min) * steps). With EV -5..5
        // over 200 steps, an EV of 1.0 gives round(6/10*200) = 120. The int after steps is passed
        // on as centerStep.
        bindSlider(v, R.id.seek_exposure_gpu, R.id.label_exposure_gpu, R.id.reset_exposure_gpu, "GPU Exposure (EV)", "pref_exposure_ev_key", new SettingsSliderBinding(18), -5f, 5f, 200, 0, new SliderPrefListener(this, 4));

        // On -1..1 with 200 steps, each step is 0.01; 0 sits at progress 100 and 0.25 at 125.
        bindSlider(v, R.id.seek_contrast, R.id.label_contrast, R.id.reset_contrast, "Contrast", "pref_contrast_strength_key", new PrefFloatSetting(12), -1f, 1f, 200, 100, new SliderPrefListener(this, 13));

        bindSlider(v, R.id.seek_highlights, R.id.label_highlights, R.id.reset_highlights, "Highlights", "pref_highlights_key", new PrefFloatSetting(28), -1f, 1f, 200, 100, new SliderPrefListener(this, 14));

        bindSlider(v, R.id.seek_shadows, R.id.label_shadows, R.id.reset_shadows, "Shadows", "pref_shadows_key", new SettingsSliderBinding(16), -1f, 1f, 200, 100, new SliderPrefListener(this, 15));

        bindSlider(v, R.id.seek_whites, R.id.label_whites, R.id.reset_whites, "Whites", "pref_whites_key", new SettingsSliderBinding(22), -1f, 1f, 200, 100, new SliderPrefListener(this, 16));

        bindSlider(v, R.id.seek_blacks, R.id.label_blacks, R.id.reset_blacks, "Blacks", "pref_blacks_key", new PrefFloatSetting(2), -1f, 1f, 200, 100, new SliderPrefListener(this, 0));

        // Denoise and color denoise cover 0..2 in 100 steps, so one step is 0.02 and the
        // default-looking value 1.0 sits at progress 50.
        bindSlider(v, R.id.seek_denoise, R.id.label_denoise, R.id.reset_denoise, "Denoise", "pref_denoise_strength_key", new PrefFloatSetting(3), 0f, 2f, 100, 50, new SliderPrefListener(this, 1));

        bindSlider(v, R.id.seek_color_denoise, R.id.label_color_denoise, R.id.reset_color_denoise, "Color Denoise", "pref_color_denoise_strength_key", new PrefFloatSetting(4), 0f, 2f, 100, 50, new SliderPrefListener(this, 2));

        // Sharpen spans 0..1.5 over 150 steps, keeping one step per 0.01.
        bindSlider(v, R.id.seek_sharpen, R.id.label_sharpen, R.id.reset_sharpen, "Sharpen", "pref_sharpen_strength_key", new PrefFloatSetting(5), 0f, 1.5f, 150, 100, new SliderPrefListener(this, 3));

        bindSlider(v, R.id.seek_temp, R.id.label_temp, R.id.reset_temp, "Temp", "pref_color_temp_key", new PrefFloatSetting(6), -1f, 1f, 200, 100, new SliderPrefListener(this, 5));

        // Tint spans -1.5..1.5 over 300 steps, again 0.01 per step, so 0 sits at progress 150.
        bindSlider(v, R.id.seek_tint, R.id.label_tint, R.id.reset_tint, "Tint", "pref_color_tint_key", new PrefFloatSetting(7), -1.5f, 1.5f, 300, 100, new SliderPrefListener(this, 6));

        bindSlider(v, R.id.seek_vibrance, R.id.label_vibrance, R.id.reset_vibrance, "Vibrance", "pref_color_vibrance_key", new PrefFloatSetting(9), -1f, 1f, 200, 100, new SliderPrefListener(this, 7));

        int[] wbButtonIds = {R.id.wb_auto, R.id.wb_daylight, R.id.wb_cloudy, R.id.wb_tungsten, R.id.wb_fluorescent};
        // Parallel to wbButtonIds and wbNames. The value at position i (the AWB mode: tungsten is
        // incandescent, 2) goes to the click listener, but the highlight uses i itself.
        int[] wbValues = {1, 5, 6, 2, 3};
        String[] wbNames = {"Auto", "Daylight", "Cloudy", "Tungsten", "Fluorescent"};
        // Each button is drawn on or off by comparing its position with awbMode. Its listener gets
        // that position, all three arrays and the root view, so it can restyle the whole row.
        for (int i = 0; i < wbButtonIds.length; i++) {
            TextView btn = (TextView) v.findViewById(wbButtonIds[i]);
            if (btn != null) {
                boolean active = i == awbMode;
                btn.setTextColor(active ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                btn.setBackgroundResource(active ? R.drawable.setting_icon_selected : R.drawable.setting_icon_bg);
                btn.setOnClickListener(new SettingOptionClickListener(this, i, wbButtonIds, v, wbValues, wbNames));
            }
        }

        bindSlider(v, R.id.seek_texture, R.id.label_texture, R.id.reset_texture, "Texture", "pref_effect_texture_key", new PrefFloatSetting(10), -1f, 1f, 200, 100, new SliderPrefListener(this, 8));

        bindSlider(v, R.id.seek_clarity, R.id.label_clarity, R.id.reset_clarity, "Clarity", "pref_effect_clarity_key", new PrefFloatSetting(11), -1f, 1f, 200, 100, new SliderPrefListener(this, 9));

        bindSlider(v, R.id.seek_dehaze, R.id.label_dehaze, R.id.reset_dehaze, "Dehaze", "pref_effect_dehaze_key", new PrefFloatSetting(13), -1f, 1f, 200, 100, new SliderPrefListener(this, 10));

        // Vignette spans -1..0 over 100 steps, so -0.3 maps to progress 70 and 0 is the right end.
        bindSlider(v, R.id.seek_vignette, R.id.label_vignette, R.id.reset_vignette, "Vignette", "pref_effect_vignette_key", new PrefFloatSetting(14), -1f, 0f, 100, 100, new SliderPrefListener(this, 11));

        bindSlider(v, R.id.seek_grain, R.id.label_grain, R.id.reset_grain, "Grain", "pref_effect_grain_key", new PrefFloatSetting(15), 0f, 1f, 100, 100, new SliderPrefListener(this, 12));

        // Sub-setting rows are appended after the group's existing layout children. Each row gets
        // its own getter and its own change-listener object, built with distinct ints.
        ViewGroup detailGroup = v.findViewById(R.id.group_detail);
        if (detailGroup != null) {
            addSliderRow(detailGroup, getString(R.string.adj_sub_radius), "Radius", "pref_sharpen_radius_key", new PrefFloatSetting(16), 0.5f, 3.0f, 250, 0, new PrefFloatSetting(17));
            addSliderRow(detailGroup, getString(R.string.adj_sub_detail), "Detail", "pref_sharpen_detail_key", new PrefFloatSetting(18), 0.0f, 1.0f, 100, 100, new PrefFloatSetting(19));
            addSliderRow(detailGroup, getString(R.string.adj_sub_masking), "Masking", "pref_sharpen_masking_key", new PrefFloatSetting(20), 0.0f, 1.0f, 100, 100, new PrefFloatSetting(21));
            addSliderRow(detailGroup, getString(R.string.adj_sub_nr_detail), "NR Detail", "pref_denoise_detail_key", new PrefFloatSetting(23), 0.0f, 1.0f, 100, 100, new PrefFloatSetting(24));
            addSliderRow(detailGroup, getString(R.string.adj_sub_nr_contrast), "NR Contrast", "pref_denoise_contrast_key", new PrefFloatSetting(25), 0.0f, 1.0f, 100, 100, new PrefFloatSetting(26));
            addSliderRow(detailGroup, getString(R.string.adj_sub_nr_smoothness), "NR Smoothness", "pref_denoise_smoothness_key", new PrefFloatSetting(27), 0.0f, 1.0f, 100, 100, new PrefFloatSetting(29));
        }

        ViewGroup effectsGroup = (ViewGroup) v.findViewById(R.id.group_effects);
        if (effectsGroup != null) {
            addSliderRow(effectsGroup, getString(R.string.adj_sub_vig_midpoint), "Vig Midpoint", "pref_vig_midpoint_key", new SettingsSliderBinding(0), 0f, 1f, 100, 100, new SettingsSliderBinding(1));
            addSliderRow(effectsGroup, getString(R.string.adj_sub_vig_roundness), "Vig Roundness", "pref_vig_roundness_key", new SettingsSliderBinding(2), -1f, 1f, 200, 100, new SettingsSliderBinding(3));
            addSliderRow(effectsGroup, getString(R.string.adj_sub_vig_feather), "Vig Feather", "pref_vig_feather_key", new SettingsSliderBinding(4), 0f, 1f, 100, 100, new SettingsSliderBinding(5));
            // Vig Style spans 0..2 with only 2 steps, so its slider has three positions, for 0, 1
            // and 2.
            addSliderRow(effectsGroup, getString(R.string.adj_sub_vig_style), "Vig Style", "pref_vig_style_key", new SettingsSliderBinding(6), 0f, 2f, 2, 0, new SettingsSliderBinding(7));
            addSliderRow(effectsGroup, getString(R.string.adj_sub_vig_highlights), "Vig Highlights", "pref_vig_highlights_key", new SettingsSliderBinding(8), 0f, 1f, 100, 100, new SettingsSliderBinding(9));
            addSliderRow(effectsGroup, getString(R.string.adj_sub_grain_size), "Grain Size", "pref_grain_size_key", new SettingsSliderBinding(10), 0f, 1f, 100, 100, new SettingsSliderBinding(11));
            addSliderRow(effectsGroup, getString(R.string.adj_sub_grain_roughness), "Grain Roughness", "pref_grain_roughness_key", new SettingsSliderBinding(12), 0f, 1f, 100, 100, new SettingsSliderBinding(13));
        }

        TextView hslSelectedLabel = (TextView) v.findViewById(R.id.hsl_selected_label);
        SeekBar hslHueSeek = (SeekBar) v.findViewById(R.id.seek_hsl_hue);
        SeekBar hslSatSeek = (SeekBar) v.findViewById(R.id.seek_hsl_sat);
        SeekBar hslLumSeek = (SeekBar) v.findViewById(R.id.seek_hsl_lum);
        TextView hslHueLabel = (TextView) v.findViewById(R.id.label_hsl_hue);
        TextView hslSatLabel = (TextView) v.findViewById(R.id.label_hsl_sat);
        TextView hslLumLabel = (TextView) v.findViewById(R.id.label_hsl_lum);
        // HSL wiring runs only when the selected-color label and all three seek bars exist. The
        // three value labels are passed as found and may be null.
        if (hslSelectedLabel != null && hslHueSeek != null && hslSatSeek != null && hslLumSeek != null) {
            // Runs before the swatch and seek listeners are attached.
            CameraPrefs.runAsTunable(new AdjustmentsBindTask(1, v, this));
            for (int i = 0; i < hslColorIds.length; i++) {
                View swatch = v.findViewById(hslColorIds[i]);
                if (swatch != null) {
                    swatch.setOnClickListener(new HslColorClickListener(i, v, this));
                }
            }
            // The last argument is 0, 1 or 2 for the hue, saturation and luminance seek bars in
            // that order.
            hslHueSeek.setOnSeekBarChangeListener(new HslSeekBarListener(this, hslHueLabel, 0));
            hslSatSeek.setOnSeekBarChangeListener(new HslSeekBarListener(this, hslSatLabel, 1));
            hslLumSeek.setOnSeekBarChangeListener(new HslSeekBarListener(this, hslLumLabel, 2));
        }

        // Grading hues are stored as fractions of a turn, so 0.25 shows as 90 and sets progress 90
        // of 0..360. Saturations are fractions shown as 0..100.
        bindHueSlider(v, R.id.seek_grade_shadow_hue, R.id.label_grade_shadow_hue, CameraPrefs.getFloatPref("pref_grade_shadow_hue_key", 0f), "Shadows", new SettingsSliderBinding(19));
        bindPercentSlider(v, R.id.seek_grade_shadow_sat, R.id.label_grade_shadow_sat, CameraPrefs.getFloatPref("pref_grade_shadow_sat_key", 0f), "Shadows", new SettingsSliderBinding(20));
        bindHueSlider(v, R.id.seek_grade_mid_hue, R.id.label_grade_mid_hue, CameraPrefs.getFloatPref("pref_grade_mid_hue_key", 0f), "Midtones", new SettingsSliderBinding(21));
        bindPercentSlider(v, R.id.seek_grade_mid_sat, R.id.label_grade_mid_sat, CameraPrefs.getFloatPref("pref_grade_mid_sat_key", 0f), "Midtones", new SettingsSliderBinding(23));
        bindHueSlider(v, R.id.seek_grade_high_hue, R.id.label_grade_high_hue, CameraPrefs.getFloatPref("pref_grade_high_hue_key", 0f), "Highlights", new SettingsSliderBinding(24));
        bindPercentSlider(v, R.id.seek_grade_high_sat, R.id.label_grade_high_sat, CameraPrefs.getFloatPref("pref_grade_high_sat_key", 0f), "Highlights", new SettingsSliderBinding(25));

        SeekBar gradeBalanceSeek = (SeekBar) v.findViewById(R.id.seek_grade_balance);
        TextView gradeBalanceLabel = (TextView) v.findViewById(R.id.label_grade_balance);
        if (gradeBalanceSeek != null && gradeBalanceLabel != null) {
            float balanceVal = CameraPrefs.getFloatPref("pref_grade_balance_key", 0f);
            // Balance is stored as -1..1 and shown as -100..100. For example, -0.3 gives progress
            // round(-30)+100 = 70 of 0..200 and the label "-30".
            gradeBalanceSeek.setProgress(Math.max(0, Math.min(200, Math.round(balanceVal * 100f) + 100)));
            gradeBalanceLabel.setText(String.valueOf(Math.round(balanceVal * 100f)));
            gradeBalanceSeek.setOnSeekBarChangeListener(new SeekBarListener(1, gradeBalanceLabel));
        }

        SeekBar gradeBlendingSeek = (SeekBar) v.findViewById(R.id.seek_grade_blending);
        TextView gradeBlendingLabel = (TextView) v.findViewById(R.id.label_grade_blending);
        if (gradeBlendingSeek != null && gradeBlendingLabel != null) {
            // Blending defaults to 0.5 when unset, which shows as 50 with progress 50 of 0..100.
            float blendingVal = CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f);
            gradeBlendingSeek.setProgress(Math.max(0, Math.min(100, Math.round(blendingVal * 100f))));
            gradeBlendingLabel.setText(String.valueOf(Math.round(blendingVal * 100f)));
            gradeBlendingSeek.setOnSeekBarChangeListener(new SeekBarListener(0, gradeBlendingLabel));
        }

        MaterialButtonToggleGroup targetGroup = (MaterialButtonToggleGroup) v.findViewById(R.id.toggle_edit_target);
        if (targetGroup != null) {
            MaterialButton targetLensBtn = (MaterialButton) v.findViewById(R.id.btn_target_lens);
            if (targetLensBtn != null) {
                targetLensBtn.setText(getLensLabel(CameraPrefs.profile));
            }
            // Checks the lens button before the checked listener is added, so this initial check
            // does not reach GroupCheckListener.
            targetGroup.check(R.id.btn_target_lens);
            // Hidden when the saved tab is 0, which is the profile grid in the groups order below.
            targetGroup.setVisibility(lastTabIndex == 0 ? View.GONE : View.VISIBLE);
            GroupCheckListener groupCheckListener = new GroupCheckListener(this, v, 0);
            targetGroup.addOnButtonCheckedListener(groupCheckListener);
        }
        TabLayout tabs = v.findViewById(R.id.adj_tabs);
        ViewGroup tunableGroup = (LinearLayout) v.findViewById(R.id.group_tunables);
        LinearLayout profileGroup = (LinearLayout) v.findViewById(R.id.group_profiles);
        View lightGroup = v.findViewById(R.id.group_light);
        View colorGroup = v.findViewById(R.id.group_color);
        View detailTabGroup = v.findViewById(R.id.group_detail);
        View effectsTabGroup = v.findViewById(R.id.group_effects);
        NestedScrollView scrollView = v.findViewById(R.id.adj_scroll);
        // Order matches tabIcons and the order the tabs are added, so tab t belongs to groups[t].
        // An entry is null when the layout lacks that group.
        View[] groups = {profileGroup, tunableGroup, lightGroup, colorGroup, detailTabGroup, effectsTabGroup};
        String[] groupNames = getResources().getStringArray(R.array.adj_tab_labels);
        // These two buttons are shown only in selection mode, through updateTitle. The int given
        // to their shared listener class is 0 for the export button and 1 for the delete button.
        View exportBtn = (ImageView) v.findViewById(R.id.btn_profile_export);
        View deleteBtn = (ImageView) v.findViewById(R.id.btn_profile_delete);
        if (exportBtn != null) {
            exportBtn.setOnClickListener(new ProfileActionClickListener(this, 0));
        }
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(new ProfileActionClickListener(this, 1));
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogKeyListener(this));
        }
        // Brings the title and the export/delete visibility in line with selectionMode before the
        // panels are generated.
        updateTitle();
        if (tunableGroup != null) {

            Context ctx = requireContext();
            ViewGroup container = tunableGroup;
            // The tunable group is emptied first, so only generated headers and rows remain in it.
            container.removeAllViews();
            ArrayList tunableUpdaters = new ArrayList<>();
            // LinkedHashMap keeps categories in the order their first entry is met, which is the
            // order their headers are added below.
            LinkedHashMap<String, List<TunableEntry>> categories = new LinkedHashMap<>();
            for (Class<?> cls : TunableDefaults.TUNABLE_CLASSES) {
                // Only fields carrying @Tunable become entries. Their attribute values are copied
                // into a TunableEntry, and the pref key is built from the class and field.
                for (Field field : cls.getDeclaredFields()) {
                    Tunable annotation = field.getAnnotation(Tunable.class);
                    if (annotation == null) {
                        continue;
                    }
                    TunableEntry entry = new TunableEntry();
                    entry.prefKey = AppUtils.buildTunablePrefKey(cls, field);
                    entry.qualifiedName = cls.getSimpleName() + "." + field.getName();
                    entry.title = annotation.title();
                    entry.category = annotation.category();
                    entry.min = annotation.min();
                    entry.max = annotation.max();
                    entry.step = annotation.step();
                    entry.defaultValue = annotation.defaultValue();
                    // True when the step has a fraction: a step of 0.5 gives true, while 1 or 2
                    // gives false.
                    entry.fractional = annotation.step() != Math.floor(annotation.step());
                    categories.computeIfAbsent(entry.category, x -> new ArrayList<>()).add(entry);
                }
            }
            // The merge strength entry is built by hand.
            TunableEntry mergeEntry = new TunableEntry();
            mergeEntry.prefKey = "pref_gcam_merge_strength_key";
            mergeEntry.qualifiedName = "pref_gcam_merge_strength_key";
            mergeEntry.title = "Merge Strength";
            mergeEntry.category = "Merge";
            mergeEntry.min = -4f;
            mergeEntry.max = 8f;
            mergeEntry.step = 0.1f;
            mergeEntry.defaultValue = 0f;
            mergeEntry.fractional = true;
            // Appended to an existing Merge category, or opens a new category after all others.
            categories.computeIfAbsent("Merge", k -> new ArrayList<>()).add(mergeEntry);
            for (Map.Entry<String, List<TunableEntry>> entry : categories.entrySet()) {
                String cat = entry.getKey();
                // A category with no title resource falls back to its raw key as the header text
                // and logs the gap at level 3.
                Integer resId = (Integer) TunableDefaults.CATEGORY_TITLES.get(cat);
                int categoryRes = resId != null ? resId : 0;
                String title = cat;
                if (categoryRes != 0) {
                    title = ctx.getString(categoryRes);
                } else {
                    Logger2.log(3, "TunablePanelGenerator: category '" + cat + "' 没登记 CATEGORY_RES，显示回落英文");
                }
                // One header per category goes in before that category's rows, with 24 dp side
                // padding to line up with the rows.
                float density = ctx.getResources().getDisplayMetrics().density;
                TextView header = new TextView(ctx);
                header.setText(title);
                header.setTextSize(14f);
                header.setTextColor(Breadcrumbs.resolveThemeAttrData(ctx, R.attr.colorOnSurface));
                int p = (int) (24f * density);
                header.setPadding(p, (int) (10f * density), p, (int) (6f * density));
                container.addView(header);
                List<TunableEntry> entries = entry.getValue();
                for (TunableEntry te : entries) {
                    float density2 = ctx.getResources().getDisplayMetrics().density;
                    // Positions on the slider come from range over step: min 0, max 10, step 0.5
                    // gives 20. The merge entry gives round(12/0.1) = 120. A zero range still gets
                    // a maximum of 1.
                    int steps = Math.max(1, Math.round((te.max - te.min) / te.step));
                    // Number of decimal places in the step, at most six.
                    int deci = 0;
                    double step = te.step;
                    // Multiplies by ten until the step is whole. A step of 0.25 goes to 2.5, then
                    // 25, leaving deci at 2; a step of 1 leaves deci at 0.
                    while (deci < 6 && Math.abs(step - Math.rint(step)) > 1.0E-9) {
                        step *= 10.0;
                        deci++;
                    }
                    int accent = Breadcrumbs.resolveThemeAttrData(ctx, R.attr.colorPrimary);

                    // A row is a vertical pair: a label line (name, bold value, reset icon) above
                    // a SeekBar tinted with colorPrimary.
                    LinearLayout row = new LinearLayout(ctx);
                    row.setOrientation(LinearLayout.VERTICAL);
                    int rowPad = (int) (24f * density2);
                    row.setPadding(rowPad, 0, rowPad, 0);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowLp.bottomMargin = (int) (12f * density2);
                    row.setLayoutParams(rowLp);

                    LinearLayout labelRow = new LinearLayout(ctx);
                    labelRow.setOrientation(LinearLayout.HORIZONTAL);
                    labelRow.setGravity(Gravity.CENTER_VERTICAL);
                    labelRow.setPadding(0, 0, 0, (int) (2f * density2));

                    TextView name = new TextView(ctx);
                    name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    String tKey = te.qualifiedName;
                    // Title lookup uses the Class.field name. A missing resource shows the
                    // annotation's English title and logs at level 3.
                    Integer tRes = (Integer) TunableDefaults.TUNABLE_TITLES.get(tKey);
                    int titleRes = tRes != null ? tRes : 0;
                    if (titleRes != 0) {
                        name.setText(ctx.getString(titleRes));
                    } else {
                        Logger2.log(3, "TunablePanelGenerator: " + te.qualifiedName + " 没登记 TITLE_RES，显示回落英文 '" + te.title + "'（新加 tunable 漏了 TunableRegistry 的映射）");
                        name.setText(te.title);
                    }
                    name.setTextSize(13f);
                    name.setTextColor(Breadcrumbs.resolveThemeAttrData(ctx, R.attr.colorOnSurface));
                    labelRow.addView(name);

                    TextView value = new TextView(ctx);
                    value.setTextSize(13f);
                    value.setTypeface(value.getTypeface(), Typeface.BOLD);
                    labelRow.addView(value);

                    ImageView reset = new ImageView(ctx);
                    // The reset icon reuses rowPad, 24 dp, as its square size, with 4 dp margin
                    // and padding.
                    LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(rowPad, rowPad);
                    int rp = (int) (4f * density2);
                    ilp.setMarginStart(rp);
                    reset.setLayoutParams(ilp);
                    reset.setPadding(rp, rp, rp, rp);
                    TypedValue rippleValue = new TypedValue();
                    ctx.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, rippleValue, true);
                    reset.setBackgroundResource(rippleValue.resourceId);
                    labelRow.addView(reset);
                    row.addView(labelRow);

                    SeekBar sb = new SeekBar(ctx);
                    sb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    sb.setMax(steps);
                    sb.setMinimumHeight((int) (40f * density2));
                    sb.setProgressTintList(ColorStateList.valueOf(accent));
                    sb.setThumbTintList(ColorStateList.valueOf(accent));
                    row.addView(sb);

                    int muted = Breadcrumbs.resolveThemeAttrData(ctx, R.attr.colorOnSurfaceVariant);
                    // The reset refresher, the row updater and the seek listener share the entry,
                    // the value view and, for the last two, deci, so all three format the value
                    // the same way. The updater also holds the refresher.
                    TunableResetRefresher refresh = new TunableResetRefresher(te, reset, ctx, value, accent, muted, 1);
                    TunableRowUpdater rowUpdater = new TunableRowUpdater(te, sb, steps, value, deci, refresh, 0);
                    sb.setOnSeekBarChangeListener(new SeekBarChangeBinding(te, value, deci, refresh));
                    // The reset click listener is handed the row updater rather than the SeekBar
                    // directly.
                    reset.setOnClickListener(new TunableClickListener(2, te, rowUpdater));
                    // Runs once right away, so the new row starts from the stored value before it
                    // is added to the container.
                    rowUpdater.run();

                    container.addView(row);
                    // Kept so the tagged runnable built after the loop can reach every generated
                    // row.
                    tunableUpdaters.add(rowUpdater);
                }
            }
            tunableRefresher = new TaggedRunnable(28, tunableUpdaters);
        }
        if (profileGroup != null) {
            // Builds the profile grid now; later rebuilds go through refreshProfiles or the
            // per-card repopulate task.
            populateProfileList(profileGroup);
        }
        // Parallel to groupNames and groups: position t supplies the icon for tab t.
        int[] tabIcons = {
                R.drawable.ic_profile_24, R.drawable.ic_tab_tune, R.drawable.ic_tab_light,
                R.drawable.ic_tab_color, R.drawable.ic_tab_detail, R.drawable.ic_tab_effects
        };
        if (tabs != null) {
            for (int t = 0; t < groupNames.length; t++) {
                TabLayout.Tab tab = tabs.newTab();
                tab.setText(groupNames[t]);
                tab.setIcon(tabIcons[t]);
                tabs.addTab(tab);
            }
            // Icons reuse the tab text color states, so selected and unselected icons follow their
            // labels.
            tabs.setTabIconTint(tabs.getTabTextColors());
            tabs.addOnTabSelectedListener(new TabSelectedListener(this, groups, targetGroup, scrollView));
            int savedTab = lastTabIndex;
            // The first tab added is selected by default, so only indices from 1 up need an
            // explicit select. Out-of-range saved values are ignored.
            if (savedTab > 0 && savedTab < groupNames.length) {
                TabLayout.Tab restore = tabs.getTabAt(savedTab);
                if (restore != null) {
                    restore.select();
                }
            }
        }
        // The same tab label array is read again for the overflow button's listener, along with
        // the root view.
        String[] overflowNames = getResources().getStringArray(R.array.adj_tab_labels);
        View overflowBtn = v.findViewById(R.id.btn_adj_overflow);
        if (overflowBtn != null) {
            overflowBtn.setOnClickListener(new ResetClickListener(this, overflowNames, v, 0));
        }
    }

    @Override
    public final String getLogTag() {
        // Tag this sheet hands to the base class for its logging.
        return "Adjustments";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the dialog machinery adds the view.
        return inflater.inflate(R.layout.panel_adjustments, container, false);
    }

    @Override
    public final int getScrollViewId() {
        return R.id.adj_tabs;
    }

    @Override
    public final void applyBottomInset(View sheet, int navInset) {
        // The sheet takes 67% of the screen height plus the navigation inset. For example, 2400 px
        // with a 48 px inset gives 1608 + 48 = 1656 px, used as the height, the peek height and
        // the max height.
        int peekH = (int) (getResources().getDisplayMetrics().heightPixels * 0.67) + navInset;
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.height = peekH;
        sheet.setLayoutParams(lp);
        BottomSheetBehavior<View> bh = BottomSheetBehavior.from(sheet);
        bh.setPeekHeight(peekH);
        bh.setMaxHeight(peekH);
        // Opens expanded, skips the collapsed state and stays hideable, so a downward drag
        // dismisses instead of collapsing.
        bh.setState(BottomSheetBehavior.STATE_EXPANDED);
        bh.setSkipCollapsed(true);
        bh.setHideable(true);
    }


    /**
     * Builds one sub-setting row in code and appends it to parent. The row is indented 40 dp at
     * the start, deeper than the 24 dp tunable rows. The getter supplies the current value, and
     * listener is handed to the seek listener. prefKey is used only by the reset refresher and
     * reset listener.
     */
    public final void addSliderRow(ViewGroup parent, String title, String logName, String prefKey, FloatSource getter, float min, float max, int range, int centerStep, FloatChangeListener listener) {
        Context ctx = requireContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        float curValue = getter.get();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding((int) (40 * density), 0, (int) (24 * density), (int) (8 * density));
        LinearLayout labelRow = new LinearLayout(ctx);
        labelRow.setOrientation(LinearLayout.HORIZONTAL);
        labelRow.setGravity(Gravity.CENTER_VERTICAL);
        labelRow.setPadding(0, 0, 0, (int) (2 * density));
        TextView name = new TextView(ctx);
        LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        name.setLayoutParams(nlp);
        name.setText(title);
        name.setTextSize(12f);
        name.setTextColor(resolveThemeColor(R.attr.colorOnSurfaceVariant));
        labelRow.addView(name);
        TextView value = new TextView(ctx);
        value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        value.setTextSize(12f);
        setFormattedValue(value, curValue);
        labelRow.addView(value);
        ImageView reset = new ImageView(ctx);
        int icon = (int) (24 * density);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(icon, icon);
        ilp.setMarginStart((int) (4 * density));
        reset.setLayoutParams(ilp);
        int rp = (int) (4 * density);
        reset.setPadding(rp, rp, rp, rp);
        TypedValue rippleValue = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, rippleValue, true);
        reset.setBackgroundResource(rippleValue.resourceId);
        labelRow.addView(reset);
        row.addView(labelRow);
        SeekBar sb = new SeekBar(ctx);
        sb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sb.setMax(range);
        sb.setMinimumHeight((int) (36 * density));
        float span = max - min;
        // Same mapping as bindSlider. A radius of 1.2 on 0.5..3.0 over 250 steps gives
        // round(0.7/2.5*250) = 70.
        sb.setProgress(Math.max(0, Math.min(range, Math.round((curValue - min) / span * range))));
        sb.setOnSeekBarChangeListener(new SeekBarListener2(this, min, range, span, value, centerStep, listener, logName, 1));
        row.addView(sb);
        parent.addView(row);
        // This updater is handed to the reset listener. A second one built with the same arguments
        // goes into updaters.
        SliderProgressUpdater updater = new SliderProgressUpdater(this, getter, min, span, range, sb, value, centerStep);
        SliderRefresher refresher = new SliderRefresher(this, prefKey, reset, value);
        reset.setOnClickListener(new ResetClickListener(prefKey, updater, refresher, 1));
        // Runs once right away, then stays in refreshers for later runRefreshers calls.
        refresher.run();
        refreshers.add(refresher);
        SliderProgressUpdater progressUpdater = new SliderProgressUpdater(this, getter, min, span, range, sb, value, centerStep);
        updaters.add(progressUpdater);
    }

    /**
     * Rebuilds container as either a single empty-state message or a three-column grid of cards,
     * one per file in the given order. The card at selectedProfileIndex uses the primary-container
     * colors.
     */
    public final void populateProfiles(LinearLayout container, File[] files, float density, Context ctx) {
        container.removeAllViews();

        // With no files, only the centered empty message is shown, and no grid or selection lookup
        // happens.
        if (files.length == 0) {
            TextView empty = new TextView(ctx);
            empty.setText(getString(R.string.adj_no_profiles));
            empty.setTextSize(13f);
            empty.setTextColor(resolveThemeColor(R.attr.colorOnSurfaceVariant));
            int p = (int) (8 * density);
            int v = (int) (24 * density);
            empty.setPadding(p, v, p, v);
            empty.setGravity(Gravity.CENTER);
            container.addView(empty);
            return;
        }

        // Card padding, gap, icon size and minimum width, all in dp converted to pixels with
        // density.
        final int CARD_V_PAD = (int) (8 * density);
        final int CARD_GAP = (int) (2 * density);
        final int CARD_ICON = (int) (28 * density);
        final int CARD_MIN_W = (int) (80 * density);

        GridLayout grid = new GridLayout(ctx);
        grid.setColumnCount(3);
        grid.setPadding(0, (int) (4 * density), 0, CARD_V_PAD);
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        String leafFilename = CameraPrefs.getSelectedProfile();
        // Resolved only when still -1 and a saved name exists. Matching is exact on the full file
        // name, and the first match wins.
        if (selectedProfileIndex == -1 && !leafFilename.isEmpty()) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equals(leafFilename)) {
                    selectedProfileIndex = i;
                    break;
                }
            }
        }

        // One rebuild task for this container and file list is shared by every card's click and
        // long-click listener.
        AdjustmentsLayoutTask repopulate = new AdjustmentsLayoutTask(this, container, files, density, ctx);

        for (int i = 0; i < files.length; i++) {
            boolean selected = i == selectedProfileIndex;

            File file = files[i];
            // The default label is the file name with ".json" removed. A non-empty "_name" string
            // in the file's JSON replaces it.
            String name = file.getName().replace(".json", "");
            try {
                StringBuilder sb = new StringBuilder();
                // Reads the whole file line by line without separators, which is enough for
                // JSONObject to parse it.
                try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = r.readLine()) != null) sb.append(line);
                }
                JSONObject meta = new JSONObject(sb.toString());
                if (meta.has("_name") && !meta.getString("_name").isEmpty()) {
                    name = meta.getString("_name");
                }
            } catch (Exception ignored) {
            }

            FrameLayout wrap = new FrameLayout(ctx);
            GridLayout.LayoutParams wlp = new GridLayout.LayoutParams();
            // Width 0 with column weight 1 makes the three columns share the row width equally.
            wlp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f);
            wlp.width = 0;
            wlp.height = GridLayout.LayoutParams.WRAP_CONTENT;
            wrap.setLayoutParams(wlp);
            wrap.setPadding(CARD_GAP, CARD_GAP, CARD_GAP, CARD_GAP);

            LinearLayout cell = new LinearLayout(ctx);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumWidth(CARD_MIN_W);
            cell.setPadding(0, CARD_V_PAD, 0, CARD_V_PAD);
            cell.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Selected cards use the container pair of primary colors; others use the
            // surface-variant pair. The foreground color tints the icon, the label and any badge.
            int bgColor = resolveThemeColor(selected ? R.attr.colorPrimaryContainer : R.attr.colorSurfaceVariant);
            int fgColor = resolveThemeColor(selected ? R.attr.colorOnPrimaryContainer : R.attr.colorOnSurfaceVariant);
            GradientDrawable cellBg = new GradientDrawable();
            cellBg.setColor(bgColor);
            cellBg.setCornerRadius(12f * density);
            cell.setBackground(cellBg);

            ImageView icon = new ImageView(ctx);
            // Icons repeat by card position with a period of 12, so the card at index 12 reuses
            // the first icon.
            int iconRes = EpicenterCallback.ICON_RES[Math.floorMod(i, 12)];
            icon.setImageResource(iconRes);
            icon.setColorFilter(fgColor);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(CARD_ICON, CARD_ICON);
            ilp.gravity = Gravity.CENTER;
            icon.setLayoutParams(ilp);
            cell.addView(icon);

            TextView nameLabel = new TextView(ctx);
            nameLabel.setText(name);
            nameLabel.setTextSize(12f);
            nameLabel.setTextColor(fgColor);
            nameLabel.setMaxLines(1);
            nameLabel.setEllipsize(TextUtils.TruncateAt.END);
            nameLabel.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nlp.gravity = Gravity.CENTER;
            nlp.topMargin = CARD_GAP;
            nameLabel.setLayoutParams(nlp);
            cell.addView(nameLabel);

            // The click listener also gets the card's position, which it can compare with
            // selectedProfileIndex.
            cell.setOnClickListener(new ProfileLoadClickListener(this, file, repopulate, i));

            cell.setOnLongClickListener(new AdjustmentsLongClickListener(this, file, repopulate));

            wrap.addView(cell);

            // Badges appear only in selection mode: a filled check when the file name is in
            // selectedProfiles, an empty circle otherwise. They are hidden from accessibility
            // services.
            if (selectionMode) {
                ImageView badge = new ImageView(ctx);
                boolean isChecked = selectedProfiles.contains(file.getName());
                badge.setImageResource(isChecked ? R.drawable.ic_check_circle_24 : R.drawable.ic_circle_outline_24);
                badge.setColorFilter(fgColor);
                int badgeSize = (int) (18 * density);
                FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(badgeSize, badgeSize);
                blp.gravity = Gravity.TOP | Gravity.START;
                int m = (int) (6 * density);
                blp.setMargins(m, m, 0, 0);
                badge.setLayoutParams(blp);
                badge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                wrap.addView(badge);
            }

            // Tags each card's wrapper with its file name, the same key used in selectedProfiles.
            wrap.setTag(file.getName());

            grid.addView(wrap);
        }

        // Fill the last grid row with empty cells so the cards keep their width.
        int rem = files.length % 3;
        // Empty cells fill out the last row so real cards keep a third of the width. For example,
        // 7 files give rem 1 and pad 2, while 6 files give pad 0.
        int pad = (3 - rem) % 3;
        for (int j = 0; j < pad; j++) {
            View ph = new View(ctx);
            GridLayout.LayoutParams plp = new GridLayout.LayoutParams();
            plp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f);
            plp.width = 0;
            // Height 1 keeps the filler from adding visible space while it still takes its column
            // weight.
            plp.height = 1;
            ph.setLayoutParams(plp);
            grid.addView(ph);
        }

        container.addView(grid);
    }

    /**
     * Empties the profile group, adds a fresh vertical list, and fills only that list.
     */
    public final void populateProfileList(LinearLayout container) {
        Context ctx = requireContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        container.removeAllViews();

        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(list);

        // The same listConfigFiles order is used by getSelectedProfiles.
        File[] files = Breadcrumbs.listConfigFiles();
        populateProfiles(list, files, density, ctx);
    }

    /**
     * Walks the current config files and keeps those whose name is in selectedProfiles, so the
     * result follows listing order. Names with no current file are left out.
     */
    public final ArrayList getSelectedProfiles() {
        ArrayList result = new ArrayList();
        File[] files = Breadcrumbs.listConfigFiles();
        for (File file : files) {
            if (selectedProfiles.contains(file.getName())) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Does nothing outside selection mode. Otherwise it leaves the mode, forgets the picks and
     * hides the export and delete buttons through updateTitle.
     */
    public final void clearProfileSelection() {
        if (!selectionMode) return;
        selectionMode = false;
        selectedProfiles.clear();
        updateTitle();
    }

    /**
     * Resolves with references followed and returns the raw data word, which is a color int for
     * the color attributes used here.
     */
    public final int resolveThemeColor(int attrRes) {
        TypedValue tv = new TypedValue();
        requireContext().getTheme().resolveAttribute(attrRes, tv, true);
        return tv.data;
    }

    public final String getLensLabel(String profile) {
        // A trailing "_isz" is stripped before the lens lookup and marked with " (ISZ)" after it.
        // For example, "tele_isz" gives the tele string plus " (ISZ)". Unknown names fall back to
        // the main-lens string.
        boolean repro = profile.endsWith("_isz");
        if (repro) profile = profile.substring(0, profile.length() - 4);
        int resId = switch (profile) {
            case "ultrawide" -> R.string.lens_type_ultrawide;
            case "tele" -> R.string.lens_type_tele;
            case "supertele" -> R.string.lens_type_supertele;
            case "front" -> R.string.lens_type_front;
            default -> R.string.lens_type_main;
        };
        return getString(resId) + (repro ? " (ISZ)" : "");
    }

    /**
     * A preset was saved as or renamed into the file at path: the camera screen is told, and the
     * profile cards are rebuilt.
     */
    @Override
    public final void accept(String path) {
        if (cameraRef != null) {
            CameraActivity.onProfileSaved((CameraActivity) cameraRef.second, new File(path), this);
        }
        // Forces a fresh name lookup on the rebuild below, so the highlight follows the saved
        // selection rather than an old card position.
        selectedProfileIndex = -1;
        refreshProfiles();
    }

    /**
     * Does nothing when the fragment has no view or the layout lacks the profile group.
     */
    public final void refreshProfiles() {
        View root = getView();
        if (root != null) {
            LinearLayout profileGroup = root.findViewById(R.id.group_profiles);
            if (profileGroup != null) {
                populateProfileList(profileGroup);
            }
        }
    }

    /**
     * Reloads the three gains from prefs, using 1 when unset, into colorBalance and onto the
     * sliders with the 0.5..1.5 mapping.
     */
    public final void syncColorBalance(View v) {
        float r = CameraPrefs.getFloatPref("pref_color_balance_r_key", 1f);
        float g = CameraPrefs.getFloatPref("pref_color_balance_g_key", 1f);
        float b = CameraPrefs.getFloatPref("pref_color_balance_b_key", 1f);
        colorBalance[0] = r;
        colorBalance[1] = g;
        colorBalance[2] = b;
        setCenteredSlider(v, R.id.seek_color_r, R.id.label_color_r, r);
        setCenteredSlider(v, R.id.seek_color_g, R.id.label_color_g, g);
        setCenteredSlider(v, R.id.seek_color_b, R.id.label_color_b, b);
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        super.onDismiss(di);
        MultiRoleHolder r = cameraRef;
        if (r != null) {
            CameraActivity act = (CameraActivity) r.second;
            if (act.presetsChanged) {
                act.presetsChanged = false;
                if (!CameraPrefs.prefs.getBoolean("pref_preset_button_hint_shown", false)) {
                    View btn = act.presetButton;
                    if (btn != null) {
                        btn.post(new CameraTask(act, 16));
                    }
                }
            }
        }
    }

    /**
     * Skips everything when either view is missing. Otherwise it caches the gain in
     * colorBalance[channel] and shows it with two decimals, so 1.0 reads "1.00" at progress 50.
     */
    public final void bindColorSlider(View v, int seekId, int labelId, int resetId, String prefKey, FloatSource getter, int channel, String logName) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        float cur = getter.get();
        colorBalance[channel] = cur;
        ColorUpdater colorUpdater = new ColorUpdater(this, getter, channel, sb, label);
        ImageView reset = (ImageView) v.findViewById(resetId);
        if (reset != null) {
            SliderRefresher refresher = new SliderRefresher(this, prefKey, reset, label);
            reset.setOnClickListener(new ResetClickListener(prefKey, colorUpdater, refresher, 1));
            refresher.run();
            refreshers.add(refresher);
        }
        // A gain of 0.5 or below clamps to 0 and 1.5 or above clamps to 100.
        sb.setProgress(Math.max(0, Math.min(100, Math.round((cur - 0.5f) * 100f))));
        label.setText(String.format(Locale.US, "%.2f", cur));
        sb.setOnSeekBarChangeListener(new SeekBarChangeBinding(this, label, channel, logName));
    }

    /**
     * Binds a slider from the layout. Missing seek or label views make it return before anything
     * changes; a missing reset icon only skips the reset wiring.
     */
    public final void bindSlider(View v, int seekId, int labelId, int resetId, String logName, String prefKey, FloatSource getter, float min, float max, int steps, int centerStep, FloatChangeListener floatChangeListener) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        float cur = getter.get();
        sb.setMax(steps);
        float span = max - min;
        sb.setProgress(Math.max(0, Math.min(steps, Math.round((cur - min) / span * steps))));
        setFormattedValue(label, cur);
        SliderProgressUpdater updater = new SliderProgressUpdater(this, getter, min, span, steps, sb, label, centerStep);
        ImageView reset = (ImageView) v.findViewById(resetId);
        if (reset != null) {
            SliderRefresher refresher = new SliderRefresher(this, prefKey, reset, label);
            reset.setOnClickListener(new ResetClickListener(prefKey, updater, refresher, 1));
            refresher.run();
            refreshers.add(refresher);
        }
        // The last int is 0 here and 1 in addSliderRow; both paths otherwise pass the same mapping
        // values.
        sb.setOnSeekBarChangeListener(new SeekBarListener2(this, min, steps, span, label, centerStep, floatChangeListener, logName, 0));
    }

    /**
     * Three decimals with Locale.US, so 0.5 shows "0.500" on any device locale.
     */
    public static void setFormattedValue(TextView label, float value) {
        label.setText(String.format(Locale.US, "%.3f", value));
    }

    /**
     * Same mapping as bindToneSlider: value v sits at round(v*100)+50, clamped to 0..100.
     */
    public static void setSignedPercentSlider(View v, int seekId, int labelId, float value) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        sb.setProgress(Math.max(0, Math.min(100, Math.round(value * 100f) + 50)));
        // "%+.0f%%" gives "+20%" for 0.2 and "-5%" for -0.05; exactly 0 shows plain "0" with no
        // sign.
        label.setText(value == 0f ? "0" : String.format(Locale.US, "%+.0f%%", value * 100f));
    }

    /**
     * Same 0.5..1.5 mapping and two-decimal label as bindColorSlider, with no listener changes.
     */
    public static void setCenteredSlider(View v, int seekId, int labelId, float value) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        sb.setProgress(Math.max(0, Math.min(100, Math.round((value - 0.5f) * 100f))));
        label.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * A missing label is tolerated here; only a missing SeekBar stops the update.
     */
    public static void setHueSlider(View v, int seekId, int labelId, float value) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null) return;
        // The label shows the unclamped degrees, so 1.1 reads "396" while the progress stops at
        // 360.
        int intVal = Math.round(value * 360f);
        sb.setProgress(Math.max(0, Math.min(360, intVal)));
        if (label != null) label.setText(String.valueOf(intVal));
    }

    public static void setPercentSlider(View v, int seekId, int labelId, float value) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null) return;
        // As with hue, the label is unclamped, while progress is limited to 0..100.
        int intVal = Math.round(value * 100f);
        sb.setProgress(Math.max(0, Math.min(100, intVal)));
        if (label != null) label.setText(String.valueOf(intVal));
    }

    public static void setRangedSlider(View v, int seekId, int labelId, float value, float min, float max, int steps) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        // Generic form of bindSlider's mapping: 0 on -1..1 over 200 steps gives progress 100.
        float ratio = (value - min) / (max - min);
        sb.setProgress(Math.max(0, Math.min(steps, Math.round(ratio * steps))));
        setFormattedValue(label, value);
    }

    /**
     * Sets the initial hue without a reset icon or refresher; the listener gets the binding, label
     * and name with mode 0.
     */
    public static void bindHueSlider(View v, int seekId, int labelId, float value, String logName, SettingsSliderBinding getter) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        int initial = Math.round(value * 360f);
        sb.setProgress(Math.max(0, Math.min(360, initial)));
        label.setText(String.valueOf(initial));
        sb.setOnSeekBarChangeListener(new GradeSliderListener(getter, label, logName, 0));
    }

    /**
     * Percent counterpart of bindHueSlider, handing mode 1 to the same listener class.
     */
    public static void bindPercentSlider(View v, int seekId, int labelId, float value, String logName, SettingsSliderBinding getter) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        int initial = Math.round(value * 100f);
        sb.setProgress(Math.max(0, Math.min(100, initial)));
        label.setText(String.valueOf(initial));
        sb.setOnSeekBarChangeListener(new GradeSliderListener(getter, label, logName, 1));
    }

    public final void runRefreshers() {
        ArrayList list = this.refreshers;
        int size = list.size();
        int i = 0;
        // Each stored object is run as a Runnable, in the order the binders added them.
        while (i < size) {
            ((Runnable) list.get(i)).run();
            i++;
        }
    }

    /**
     * Export and delete are visible only in selection mode. The title is the selected-count plural
     * there and the plain adjustments title otherwise. Does nothing without a view.
     */
    public final void updateTitle() {
        View root = getView();
        if (root == null) return;
        TextView title = root.findViewById(R.id.adj_title);
        ImageView export = root.findViewById(R.id.btn_profile_export);
        ImageView delete = root.findViewById(R.id.btn_profile_delete);
        int vis = selectionMode ? View.VISIBLE : View.GONE;
        if (export != null) export.setVisibility(vis);
        if (delete != null) delete.setVisibility(vis);
        if (title == null) return;
        String titleText;
        if (selectionMode) {
            LinkedHashSet selected = this.selectedProfiles;
            // The count is passed both as the plural quantity and as the format argument; two
            // picked cards choose the plural form for 2.
            titleText = getResources().getQuantityString(R.plurals.adj_profiles_selected,
                    selected.size(), selected.size());
        } else {
            titleText = getString(R.string.ui_adjustments);
        }
        title.setText(titleText);
    }

    public final void updateWhiteBalanceButtons(View v) {
        // The pref is clamped to a button position, so a stored 7 highlights the last button and a
        // negative value highlights the first.
        awbMode = Math.max(0, Math.min(4, CameraPrefs.prefs.getInt("pref_awb_mode_key", 0)));
        int[] ids = {R.id.wb_auto, R.id.wb_daylight, R.id.wb_cloudy, R.id.wb_tungsten, R.id.wb_fluorescent};
        for (int i = 0; i < ids.length; i++) {
            TextView btn = (TextView) v.findViewById(ids[i]);
            if (btn != null) {
                boolean selected = i == awbMode;
                btn.setTextColor(selected ? resolveThemeColor(R.attr.colorOnPrimary)
                        : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                btn.setBackgroundResource(selected ? R.drawable.setting_icon_selected : R.drawable.setting_icon_bg);
            }
        }
    }

    /**
     * Binds a saturation-style slider centered at 0. setter is given to both the reset-time
     * refresher and the seek listener.
     */
    public final void bindToneSlider(View v, int seekId, int labelId, int resetId, String prefKey, FloatSource getter, Consumer setter, String logName) {
        SeekBar sb = (SeekBar) v.findViewById(seekId);
        TextView label = (TextView) v.findViewById(labelId);
        if (sb == null || label == null) return;
        float cur = getter.get();
        SliderRefresher toneUpdater = new SliderRefresher(getter, sb, label, setter, 0);
        ImageView reset = (ImageView) v.findViewById(resetId);
        if (reset != null) {
            SliderRefresher refresher = new SliderRefresher(this, prefKey, reset, label);
            reset.setOnClickListener(new ResetClickListener(prefKey, toneUpdater, refresher, 1));
            refresher.run();
            refreshers.add(refresher);
        }
        // A value of -0.5 or below clamps to 0, and 0.5 or above clamps to 100; 0 sits at 50.
        sb.setProgress(Math.max(0, Math.min(100, Math.round(cur * 100f) + 50)));
        label.setText(cur == 0f ? "0" : String.format(Locale.US, "%+.0f%%", cur * 100f));
        sb.setOnSeekBarChangeListener(new ToneSeekBarListener(this, label, setter, logName));
    }
}
