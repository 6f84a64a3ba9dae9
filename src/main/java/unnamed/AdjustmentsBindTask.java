/*
 * Copies stored adjustment preferences from CameraPrefs into the seek bars and value labels under
 * the root view of an AdjustmentsBottomSheet. A mode-0 run fills every general slider, runs the
 * sheet's registered updaters and refreshes the white balance buttons. It then hands a mode-1 copy
 * of itself and a TaggedRunnable to CameraPrefs.runAsTunable, and the mode-1 copy takes the HSL
 * branch. The HSL branch uses the sheet's hslSelection to pick both the label text and the
 * preference keys.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.ArrayList;

/**
 * Mode 0 binds every adjustment slider to its stored preference value; any other mode binds the HSL
 * sliders of the currently selected color.
 */
public final class AdjustmentsBindTask implements Runnable {
	public final int mode;
	/**
	 * Supplies hslSelection, the resources and the updaters list, and is the class that owns the
	 * static slider helpers.
	 */
	public final AdjustmentsBottomSheet sheet;

	public final View root;

	public AdjustmentsBindTask(int mode, View view, AdjustmentsBottomSheet adjustmentsBottomSheet) {
		this.mode = mode;
		this.sheet = adjustmentsBottomSheet;
		this.root = view;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		int index = 0;
		AdjustmentsBottomSheet adjustmentsBottomSheet = this.sheet;
		// case 0 has no body, so it leaves the switch and continues to the full binding below;
		// every non-zero mode runs default and returns from inside it.
		switch (mode) {
			default: {
				View view = this.root;
				TextView selectedLabel = (TextView) view.findViewById(R.id.hsl_selected_label);
				ProgressBar hueBar = (SeekBar) view.findViewById(R.id.seek_hsl_hue);
				ProgressBar saturationBar = (SeekBar) view.findViewById(R.id.seek_hsl_sat);
				ProgressBar luminanceBar = (SeekBar) view.findViewById(R.id.seek_hsl_lum);
				TextView hueLabel = (TextView) view.findViewById(R.id.label_hsl_hue);
				TextView saturationLabel = (TextView) view.findViewById(R.id.label_hsl_sat);
				TextView luminanceLabel = (TextView) view.findViewById(R.id.label_hsl_lum);
				// Without the hue bar the HSL section counts as absent and nothing is bound; the
				// other two bars are not null-checked, so they must exist whenever the hue bar
				// does.
				if (hueBar == null) {
					return;
				}
				if (selectedLabel != null) {
					// hslSelection indexes both this string array and CameraPrefs.HSL_COLORS, so
					// it must stay within the bounds of both arrays.
					selectedLabel.setText(adjustmentsBottomSheet.getResources().getStringArray(R.array.hsl_color_labels)[adjustmentsBottomSheet.hslSelection]);
				}
				int selection = adjustmentsBottomSheet.hslSelection;
				SharedPreferences prefs = CameraPrefs.prefs;
				// Keys have the form hsl_<color>_h, _s and _l, with color taken from HSL_COLORS,
				// and 0.0f is passed as the default.
				float hue = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[selection] + "_h", 0.0f);
				float saturation = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[adjustmentsBottomSheet.hslSelection] + "_s", 0.0f);
				float luminance = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[adjustmentsBottomSheet.hslSelection] + "_l", 0.0f);
				// Slider range 0..200 maps to -1..1, centered at 100
				int hueProgress = Math.round(hue * 100.0f) + 100;
				int saturationProgress = Math.round(saturation * 100.0f) + 100;
				int luminanceProgress = Math.round(luminance * 100.0f) + 100;
				// Clamping keeps out-of-range stored values on the bar: 0.35 gives 35 + 100 = 135,
				// while -1.3 gives -30 and is clamped to 0.
				hueBar.setProgress(Math.max(0, Math.min(200, hueProgress)));
				saturationBar.setProgress(Math.max(0, Math.min(200, saturationProgress)));
				luminanceBar.setProgress(Math.max(0, Math.min(200, luminanceProgress)));
				if (hueLabel != null) {
					// Labels show the unclamped rounded percentage, so a stored -1.3 still reads
					// -130 even though its bar sits at 0.
					hueLabel.setText(String.valueOf(Math.round(hue * 100.0f)));
				}
				if (saturationLabel != null) {
					saturationLabel.setText(String.valueOf(Math.round(saturation * 100.0f)));
				}
				// A missing luminance label just ends the run early, because nothing else follows
				// it.
				if (luminanceLabel == null) return;
				luminanceLabel.setText(String.valueOf(Math.round(luminance * 100.0f)));
				return;
			}
			case 0:
		}
		float saturation = CameraPrefs.getSaturation();
		View view = this.root;
		AdjustmentsBottomSheet.setSignedPercentSlider(view, R.id.seek_saturation, R.id.label_saturation, saturation);
		AdjustmentsBottomSheet.setSignedPercentSlider(view, R.id.seek_saturation_bright, R.id.label_saturation_bright, CameraPrefs.getFloatPref("pref_saturation_bright_key", 0.0f));
		AdjustmentsBottomSheet.setSignedPercentSlider(view, R.id.seek_saturation_dark, R.id.label_saturation_dark, CameraPrefs.getFloatPref("pref_saturation_dark_key", 0.0f));
		adjustmentsBottomSheet.syncColorBalance(view);
		// Each call passes the value, its min and max, and a final count. Most rows use 100 per
		// unit of range, such as contrast -1..1 with 200 or tint -1.5..1.5 with 300, but exposure
		// spans -5..5 with only 200.
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_exposure_gpu, R.id.label_exposure_gpu, CameraPrefs.getExposureEv(), -5.0f, 5.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_contrast, R.id.label_contrast, CameraPrefs.getContrast(), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_highlights, R.id.label_highlights, CameraPrefs.getFloatPref("pref_highlights_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_shadows, R.id.label_shadows, CameraPrefs.getShadows(), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_whites, R.id.label_whites, CameraPrefs.getFloatPref("pref_whites_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_blacks, R.id.label_blacks, CameraPrefs.getFloatPref("pref_blacks_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_denoise, R.id.label_denoise, CameraPrefs.getDenoise(), 0.0f, 2.0f, 100);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_color_denoise, R.id.label_color_denoise, CameraPrefs.getFloatPref("pref_color_denoise_strength_key", 0.0f), 0.0f, 2.0f, 100);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_sharpen, R.id.label_sharpen, CameraPrefs.getSharpenStrength(), 0.0f, 1.5f, 150);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_temp, R.id.label_temp, CameraPrefs.getFloatPref("pref_color_temp_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_tint, R.id.label_tint, CameraPrefs.getFloatPref("pref_color_tint_key", 0.0f), -1.5f, 1.5f, 300);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_vibrance, R.id.label_vibrance, CameraPrefs.getFloatPref("pref_color_vibrance_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_texture, R.id.label_texture, CameraPrefs.getFloatPref("pref_effect_texture_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_clarity, R.id.label_clarity, CameraPrefs.getFloatPref("pref_effect_clarity_key", 0.0f), -1.0f, 1.0f, 200);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_dehaze, R.id.label_dehaze, CameraPrefs.getFloatPref("pref_effect_dehaze_key", 0.0f), -1.0f, 1.0f, 200);
		// Vignette spans only -1..0, so positive stored values fall outside its range.
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_vignette, R.id.label_vignette, CameraPrefs.getFloatPref("pref_effect_vignette_key", 0.0f), -1.0f, 0.0f, 100);
		AdjustmentsBottomSheet.setRangedSlider(view, R.id.seek_grain, R.id.label_grain, CameraPrefs.getFloatPref("pref_effect_grain_key", 0.0f), 0.0f, 1.0f, 100);
		ArrayList updaters = adjustmentsBottomSheet.updaters;
		// size is read once before the loop, so updaters added while it runs are not executed in
		// this pass.
		int size = updaters.size();
		while (index < size) {
			Object updater = updaters.get(index);
			index++;
			((Runnable) updater).run();
		}
		adjustmentsBottomSheet.updateWhiteBalanceButtons(view);
		// The mode-1 copy shares this root and sheet, so it rebinds the HSL sliders for the
		// current selection.
		CameraPrefs.runAsTunable(new AdjustmentsBindTask(1, view, adjustmentsBottomSheet));
		CameraPrefs.runAsTunable(new TaggedRunnable(adjustmentsBottomSheet, view));
	}
}
