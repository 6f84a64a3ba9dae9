package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import com.lanlaren.gcam.R;

/**
 * Small callbacks picked by kind: 26 pads a settings list's bottom by the system bars, 27 checks a
 * "save as" preset name, 28 logs the developer panel switch (the camera's settings sheet reads the
 * pref when it opens).
 */
public final class SettingsSliderBinding implements OnApplyWindowInsetsListener, Preference.OnPreferenceChangeListener,
        FloatSource, FloatChangeListener, NameValidator {
    public final int kind;

    public SettingsSliderBinding(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
        return insets;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger2.log(2, "Settings: developer panel in the settings sheet = " + newValue);
        return true;
    }

    /**
     * Kinds 0 to 25 are adjustments sheet values: the key and default at the kind's index, read as
     * a slider's source or written as its listener.
     */
    public static final String[] ADJUSTMENT_KEYS = {
            "pref_vig_midpoint_key", "pref_vig_midpoint_key", "pref_vig_roundness_key", "pref_vig_roundness_key",
            "pref_vig_feather_key", "pref_vig_feather_key", "pref_vig_style_key", "pref_vig_style_key",
            "pref_vig_highlights_key", "pref_vig_highlights_key", "pref_grain_size_key", "pref_grain_size_key",
            "pref_grain_roughness_key", "pref_grain_roughness_key", "pref_color_balance_r_key",
            "pref_color_balance_g_key", "pref_shadows_key", "pref_color_balance_b_key", "pref_exposure_ev_key",
            "pref_grade_shadow_hue_key", "pref_grade_shadow_sat_key", "pref_grade_mid_hue_key", "pref_whites_key",
            "pref_grade_mid_sat_key", "pref_grade_high_hue_key", "pref_grade_high_sat_key"};
    public static final float[] ADJUSTMENT_DEFAULTS = {
            0.5f, 0.5f, 0f, 0f, 0.5f, 0.5f, 0f, 0f, 0f, 0f, 0.25f, 0.25f, 0.5f, 0.5f, 1f, 1f, 0f, 1f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f};

    @Override
    public float get() {
        return CameraPrefs.getFloatPref(ADJUSTMENT_KEYS[kind], ADJUSTMENT_DEFAULTS[kind]);
    }

    @Override
    public void onChanged(float value) {
        CameraPrefs.setFloatPref(ADJUSTMENT_KEYS[kind], value);
    }

    /** Kind 27 checks a "save as" name: a name that a saved preset already has is refused. */
    @Override
    public int validate(String name) {
        return FileSource.presetNamed(name) == null ? 0 : R.string.adj_name_taken;
    }
}
