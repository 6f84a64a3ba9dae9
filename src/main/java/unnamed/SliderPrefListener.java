/*
 * Writes a slider value to one float camera preference chosen by index, but only while the sheet's
 * cameraRef is non-null; otherwise the value is dropped and not kept for later. The key is fixed
 * at construction, so one instance serves one slider.
 */
package unnamed;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

public final class SliderPrefListener implements FloatChangeListener {
    /**
     * index picks the key: 0 blacks, 1 denoise strength, 2 colour denoise strength, 3 sharpen
     * strength, 4 exposure EV, 5 colour temperature, 6 tint, 7 vibrance, 8 texture, 9 clarity, 10
     * dehaze, 11 vignette, 12 grain, 13 contrast, 14 highlights, 15 shadows, and any other value,
     * negatives included, whites.
     */
    public final int index;
    /**
     * cameraRef is read from the sheet on every call rather than captured at construction, so
     * writes begin as soon as it is set.
     */
    public final AdjustmentsBottomSheet sheet;

    public SliderPrefListener(AdjustmentsBottomSheet adjustmentsBottomSheet, int i) {
        this.index = i;
        this.sheet = adjustmentsBottomSheet;
    }

    @Override
    public final void onChanged(float f) {
        // f is stored as given, with no clamping, so its range is whatever the caller produced; as
        // a SeekBarListener2 listener it receives only user-dragged values.
        switch (this.index) {
            case 0:
                // The null check sits inside each case, so an unset cameraRef turns the call into
                // a no-op for every index.
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_blacks_key", f);
                    return;
                }
                return;
            case 1:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_denoise_strength_key", f);
                    return;
                }
                return;
            case 2:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_color_denoise_strength_key", f);
                    return;
                }
                return;
            case 3:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_sharpen_strength_key", f);
                    return;
                }
                return;
            case 4:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_exposure_ev_key", f);
                    return;
                }
                return;
            case 5:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_color_temp_key", f);
                    return;
                }
                return;
            case 6:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_color_tint_key", f);
                    return;
                }
                return;
            case 7:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_color_vibrance_key", f);
                    return;
                }
                return;
            case 8:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_effect_texture_key", f);
                    return;
                }
                return;
            case 9:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_effect_clarity_key", f);
                    return;
                }
                return;
            case 10:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_effect_dehaze_key", f);
                    return;
                }
                return;
            case 11:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_effect_vignette_key", f);
                    return;
                }
                return;
            case 12:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_effect_grain_key", f);
                    return;
                }
                return;
            case 13:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_contrast_strength_key", f);
                    return;
                }
                return;
            case 14:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_highlights_key", f);
                    return;
                }
                return;
            case 15:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_shadows_key", f);
                    return;
                }
                return;
            // Every index outside 0 to 15 lands here, e.g. 16 and -1 both write pref_whites_key.
            default:
                if (this.sheet.cameraRef != null) {
                    CameraPrefs.setFloatPref("pref_whites_key", f);
                    return;
                }
                return;
        }
    }
}
