/*
 * Shows a bottom sheet of face-retouch tuning sliders, one row per SPECS entry, sized to about two
 * thirds of the screen height. onCreateView inflates a row for each entry, creates a binding
 * Runnable for it, runs it once and keeps it in sliderBindings. run() clears every SPECS key from
 * CameraPrefs and then reruns the kept bindings, so it depends on onCreateView having filled
 * sliderBindings for the current view. The base class calls applyBottomInset from onStart with the
 * combined bottom offset.
 */
package com.lanlaren.gcam.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActionClickListener;
import unnamed.CameraPrefs;
import unnamed.Logger2;
import unnamed.ManualSeekBarListener;
import unnamed.MultiTaskRunnable;
import unnamed.NumericSetting;

/**
 * 人脸修饰的高级参数弹窗：每个参数一行，标签 + 当前值 + seekbar，底部带重置按钮。
 */
public class FaceRetouchAdvancedSheet extends BaseBottomSheetFragment implements Runnable {

    /**
     * Rows appear in the order of this array. run() removes each entry's key, so any setting added
     * here is included in reset automatically.
     */
    public static final NumericSetting[] SPECS = {
            new NumericSetting("fr_strength_light",   R.string.fr_strength_light,   0f,   1f, 0.50f, false),
            new NumericSetting("fr_strength_strong",  R.string.fr_strength_strong,  0f,   1f, 0.70f, false),
            new NumericSetting("fr_gf_radius",        R.string.fr_gf_radius,        4f,  16f,  8f, true),
            new NumericSetting("fr_gf_eps",           R.string.fr_gf_eps,          0.01f, 0.08f, 0.02f, false),
            new NumericSetting("fr_texture",          R.string.fr_texture,          0f,   1f, 0.95f, false),
            new NumericSetting("fr_sobel_ref",        R.string.fr_sobel_ref,       6f,  24f, 12f, false),
            new NumericSetting("fr_sobel_floor",      R.string.fr_sobel_floor,      0f,   1f, 0.35f, false),
            new NumericSetting("fr_gate_lo",          R.string.fr_gate_lo,          0f, 0.1f, 0.02f, false),
            new NumericSetting("fr_gate_hi",          R.string.fr_gate_hi,         0.1f, 0.5f, 0.20f, false),
            new NumericSetting("fr_mask_feather",     R.string.fr_mask_feather,     2f, 10f, 5f, true),
            new NumericSetting("fr_eyebag_lift",      R.string.fr_eyebag_lift,      0f, 0.3f, 0.10f, false),
            new NumericSetting("fr_eyebag_band",      R.string.fr_eyebag_band,     0.2f, 0.6f, 0.35f, false),
            new NumericSetting("fr_tone_brighten",    R.string.fr_tone_brighten,    0f,   3f,  1f, false),
            new NumericSetting("fr_tone_dered",       R.string.fr_tone_dered,       0f,   3f,  1f, false),
            new NumericSetting("fr_face_ae_weight",   R.string.fr_face_ae_weight,   0f, 1f, 0.0f, false),
    };

    /**
     * Holds one binding per row of the current view, in SPECS order; it is cleared and refilled
     * whenever onCreateView runs.
     */
    public final ArrayList<Runnable> sliderBindings = new ArrayList<>();

    @Override
    public final int getScrollViewId() {
        return R.id.fr_adv_scroll;
    }

    @Override
    public final String getLogTag() {
        return "FaceRetouchAdv";
    }

    @Override
    public final void applyBottomInset(View sheet, int bottomInsetPx) {
        // sheet 实际高度 = 屏高×0.67 + 底部偏移
        int targetH = (int) (getResources().getDisplayMetrics().heightPixels * 0.67) + bottomInsetPx;

        // With heightPixels 2400 and a 150 px offset, targetH is 1608 + 150 = 1758. Fixing the
        // layout height keeps the sheet at that size regardless of how tall its content measures.
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.height = targetH;
        sheet.setLayoutParams(lp);

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // Peek height and max height both equal targetH, so the sheet opens at full size and
        // cannot be dragged taller.
        behavior.setPeekHeight(targetH);
        behavior.setMaxHeight(targetH);
        // 3 = 展开状态
        behavior.setState(3);
        // Because the collapsed state is skipped and hiding is allowed, a downward drag goes
        // straight to hidden instead of stopping at a collapsed height.
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facer_advanced_sheet, container, false);
        LinearLayout list = view.findViewById(R.id.fr_adv_list);
        // Without this clear, a recreated view would leave bindings to the old rows in the list,
        // and reset would rerun those too.
        sliderBindings.clear();
        for (NumericSetting spec : SPECS) {
            View row = inflater.inflate(R.layout.facer_slider_row, list, false);

            TextView label = row.findViewById(R.id.fr_row_label);
            TextView value = row.findViewById(R.id.fr_row_value);
            SeekBar seek = row.findViewById(R.id.fr_row_seek);

            label.setText(spec.labelRes);

            seek.setMax(100);

            Runnable bind = new MultiTaskRunnable(spec, seek, value, 9);
            // Running the binding now fills in the row before it is shown; run() reruns the same
            // object after a reset.
            bind.run();
            sliderBindings.add(bind);

            seek.setOnSeekBarChangeListener(new ManualSeekBarListener(spec, value));
            list.addView(row);
        }

        view.findViewById(R.id.fr_adv_reset).setOnClickListener(new ActionClickListener(4, this));
        return view;
    }

    /** The reset button: every value back to its default, and the rows show it. */
    @Override
    public final void run() {
        SharedPreferences.Editor editor = CameraPrefs.prefs.edit();
        for (NumericSetting spec : SPECS) {
            editor.remove(spec.key);
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // bindings run next already see the removed keys.
        editor.apply();
        for (Runnable bind : sliderBindings) {
            bind.run();
        }
        Logger2.log(2, "FaceRetouchAdv: reset to defaults");
    }

    /**
     * Integer settings are rounded, for example 7.6 → "8". Other settings get one decimal when
     * their range spans at least 3 (min 6, max 24: 12 → "12.0") and three decimals otherwise (min
     * 0, max 1: 0.5 → "0.500"). Locale.US keeps the decimal separator a dot whatever the device
     * locale.
     */
    public static String formatValue(NumericSetting s, float v) {
        if (s.integer) return String.valueOf(Math.round(v));
        String fmt = (s.max - s.min) >= 3f ? "%.1f" : "%.3f";
        return String.format(Locale.US, fmt, v);
    }

}
