package unnamed;

import com.lanlaren.gcam.R;

/**
 * Shared constants and helpers.
 */
public abstract class EpicenterCallback {

    /** Icons of the saved profile cards, used in turn. */
    public static final int[] ICON_RES = {
            R.drawable.ic_profile_24, R.drawable.ic_tab_tune, R.drawable.ic_tab_light, R.drawable.ic_tab_color,
            R.drawable.ic_tab_detail, R.drawable.ic_tab_effects, R.drawable.ic_lut_cube, R.drawable.ic_adjustments,
            R.drawable.ic_watermark, R.drawable.ic_composition, R.drawable.ic_settings, R.drawable.ic_collections_24};

    /** Colors of the preset strip's entries, used in turn. */
    public static final int[] presetPalette = {
            0xFF5C6BC0, 0xFF26A69A, 0xFFEF5350, 0xFFFFA726, 0xFF8D6E63, 0xFF42A5F5,
            0xFFAB47BC, 0xFF66BB6A, 0xFFEC407A, 0xFF78909C, 0xFFD4E157, 0xFF29B6F6};
}
