/*
 * Image view used as the manual white balance knob; it reads the slider width dimension once at
 * construction and otherwise behaves as a plain ImageView.
 */
package com.lanlaren.gcam.ui.whitebalance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanlaren.gcam.R;

public class ManualWhiteBalanceKnob extends ImageView {
	public final int sliderWidth = getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_width);

	public ManualWhiteBalanceKnob(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
