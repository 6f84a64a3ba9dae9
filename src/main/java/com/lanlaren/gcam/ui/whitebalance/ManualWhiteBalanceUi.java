/*
 * Lays out the manual white balance control once inflation finishes. onFinishInflate inflates the
 * child layout into this frame, turns the seek bar upright and positions the slider, knob and
 * reset button with left margins from dimension resources. Each left margin starts at
 * manualWBSliderHeight, so every child is centred on the same vertical line at
 * manualWBSliderHeight plus half the touch area.
 */
package com.lanlaren.gcam.ui.whitebalance;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.lanlaren.gcam.R;

/**
 * Vertical manual white balance slider with its knob and reset button.
 */
public class ManualWhiteBalanceUi extends FrameLayout {

	public ManualWhiteBalanceUi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.chameleon_layout, this);
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		SeekBar slider = findViewById(R.id.manual_wb_slider);
		// Rotation does not change layout, so the params below still describe the unrotated
		// horizontal bar, and its width is the slider length.
		slider.setRotation(270);

		LayoutParams sliderLayoutParams = (LayoutParams) slider.getLayoutParams();

		int manualWBSliderTouchArea = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_touch_area);
		int manualWBSliderKnobSize = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_knob_size);
		int manualWBSliderKnobInsetSize = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_knob_inset_size);
		int manualWBSliderWidth = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_width);
		int manualWBSliderHeight = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_height);

		sliderLayoutParams.width = manualWBSliderWidth;

		// Rotation happens about the centre, so the bar is shifted left by half the gap between
		// its length and the touch area. For example, with height 40, width 200 and touch 48 the
		// margin is 40 - 76 = -36, and the centre lands at -36 + 100 = 64 = 40 + 48/2.
		sliderLayoutParams.leftMargin = manualWBSliderHeight +
				-Math.abs(manualWBSliderWidth - manualWBSliderTouchArea) / 2

				;

		slider.setLayoutParams(sliderLayoutParams);


		// Clearing the padding lets the track span the full width set above.
		slider.setPadding(0, 0, 0, 0);

		ManualWhiteBalanceKnob knob = findViewById(R.id.manual_wb_knob);

		LayoutParams knobLayoutParams = (LayoutParams) knob.getLayoutParams();

		// calculate offset

		knobLayoutParams.leftMargin = manualWBSliderHeight +
				(Math.abs(manualWBSliderTouchArea - manualWBSliderKnobSize) / 2)
				- manualWBSliderKnobInsetSize;
		knob.setLayoutParams(knobLayoutParams);
		knob.setBackground(
				new InsetDrawable(getResources().getDrawable(R.drawable.bg_manual_wb_knob, null), manualWBSliderKnobInsetSize)
		);

		ImageButton resetButton = findViewById(R.id.manual_wb_reset_button);

		LayoutParams resetButtonLayoutParams = (LayoutParams) resetButton.getLayoutParams();

		int manualWBResetBtnWidth = getResources().getDimensionPixelSize(R.dimen.manual_wb_reset_btn_width);
		int 	manualWBSliderMarginBetweenResetBtn = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_margin_between_reset_btn);
		int manualWBResetBtnInsetSize = getResources().getDimensionPixelSize(R.dimen.manual_wb_reset_btn_inset_size);
		// Places the button above the slider: half the slider length from the centre, plus half
		// the button, half its inset and the configured gap.
		resetButtonLayoutParams.bottomMargin = manualWBSliderWidth / 2 + (manualWBResetBtnWidth / 2) + manualWBResetBtnInsetSize / 2 + manualWBSliderMarginBetweenResetBtn;
		resetButtonLayoutParams.leftMargin = manualWBSliderHeight + (Math.abs(manualWBSliderTouchArea - manualWBResetBtnWidth) / 2) - manualWBResetBtnInsetSize;
		resetButton.setLayoutParams(resetButtonLayoutParams);
		resetButton.setImageDrawable(new InsetDrawable(getResources().getDrawable(R.drawable.ic_reset_outlines, null), manualWBResetBtnInsetSize));

		resetButton.bringToFront(); // keep the reset button above the slider and knob
	}

}
