package com.lanlaren.gcam.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;

import unnamed.ActionClickListener;
import unnamed.CameraCallbacks;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.IdText;
import unnamed.OptionSelectedListener;

/**
 * Pill-shaped segmented control used to pick the slow-motion fps or the
 * time-lapse speed.
 *
 * Functionally it is a single-choice text toggle: tap a cell to select,
 * the selected cell is highlighted, and a user selection is persisted and
 * applied through the {@link OptionSelectedListener}.
 */
public class SpeedSlider extends LinearLayout {

	/**
	 * Equals the "no icon" value of selectedIcon, which selectValue checks against 0.
	 */
	public static final int NO_ICON;

	/** Sentinel returned by {@link #getSelectedValue()} when nothing is selected. */
	public static final int NONE = Integer.MIN_VALUE;

	public final ArrayList<Integer> values = new ArrayList<Integer>();
	public OptionSelectedListener optionSelectedListener;
	public int selectedValue = NONE;
	public final Typeface typeface;
	public int selectedIcon = 0;

	static {
		NO_ICON = 0;
	}

	public SpeedSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.bg_speed_slider);
	}

	/**
	 * Builds one segmented-control cell per option. If the requested value is
	 * not among the options, the last option is selected instead.
	 */
	public final void populateOptions(ArrayList<IdText> options, int selectedValue) {
		values.clear();
		removeAllViews();
		for (IdText opt : options) {
			values.add(Integer.valueOf(opt.id));
			TextView tv = new TextView(getContext());
			tv.setText(opt.text);
			tv.setTag(Integer.valueOf(opt.id));
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(typeface);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.speed_slider_text_size));
			
			tv.setLetterSpacing(0.03f);
			
			int op = getResources().getDimensionPixelSize(R.dimen.speed_slider_option_padding);
			tv.setPadding(op, 0, op, 0);

			tv.setMinWidth(getResources().getDimensionPixelSize(R.dimen.speed_slider_knob_min_width));
			tv.setMinHeight(getResources().getDimensionPixelSize(R.dimen.speed_slider_height));
			
			tv.setTextColor(MaterialColors.getColor(this, R.attr.colorOnSurface));
			
			tv.setOnClickListener(new ActionClickListener(8, this));
			addView(tv);
		}
		// Fall back to the last option when the requested value is not available.
		if (!values.contains(Integer.valueOf(selectedValue))) {
			selectedValue = values.isEmpty() ? NONE : values.get(values.size() - 1).intValue();
		}
		if (selectedValue != NONE) {
			// The initial selection is neither persisted nor sent to the listener.
			selectValue(selectedValue, false);
		}
	}

	/** Applies selected styling and optionally persists/propagates the change. */
	public final void selectValue(int value, boolean fromUser) {
		this.selectedValue = value;
		
		int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
		int colorOnSecondary = MaterialColors.getColor(this, R.attr.colorOnSecondary);
		int colorSecondary = MaterialColors.getColor(this, R.attr.colorSecondary);
		
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			Object val = tv.getTag();
			// The tag is always the Integer set in populateOptions. Matching is by id, so
			// duplicate ids are all highlighted.
			if (val != null && ((Integer) val).intValue() == value) {
				GradientDrawable knob = (GradientDrawable) getContext()
					.getDrawable(R.drawable.bg_speed_slider_knob);
				if (knob != null) {
					knob.setTint(colorSecondary);
					tv.setBackground(knob);
				}
				tv.setTextColor(colorOnSecondary);
				// Add icon if set
				if (selectedIcon != 0) {
					Drawable icon = getContext().getDrawable(selectedIcon);
					if (icon != null) {
						int size = getResources().getDimensionPixelSize(R.dimen.speed_slider_icon_size);
						icon.setBounds(0, 0, size, size);
						icon.setTint(colorOnSecondary);
						tv.setCompoundDrawablesRelative(icon, null, null, null);
						tv.setCompoundDrawablePadding(
							getResources().getDimensionPixelSize(R.dimen.speed_slider_icon_padding));
					}
				}
				tv.setSelected(true);
			} else {
				// Cells selected earlier lose their knob, icon and padding here, so only one
				// styling survives.
				tv.setBackground(null);
				tv.setTextColor(colorOnSurface);
				// Remove icon from unselected
				tv.setCompoundDrawablesRelative(null, null, null, null);
				tv.setCompoundDrawablePadding(0);
				tv.setSelected(false);
			}
		}
		// Programmatic selections stop here. Only user taps persist and apply.
		if (!fromUser || optionSelectedListener == null) return;
		// The listener must be a CameraCallbacks, or this cast throws ClassCastException.
		CameraActivity activity = ((CameraCallbacks) optionSelectedListener).activity;
		CameraMode mode = activity.currentMode;
		CameraController camera;
		if (mode == CameraMode.SLO_MO) {
			// The pref is written before the camera null check, so it is kept even when no camera
			// is open.
			CameraPrefs.prefs.edit().putInt("pref_slomo_fps", value).apply();
			camera = activity.camera;
			if (camera == null) return;
			camera.setSlowMotionMode(value, true);
		} else if (mode == CameraMode.TIME_LAPSE) {
			// Time-lapse speed is only stored here, not applied. In any other mode nothing is
			// saved.
			CameraPrefs.prefs.edit().putInt("pref_timelapse_speed", value).apply();
		}
	}

	public void setOnOptionSelectedListener(OptionSelectedListener listener) {
		this.optionSelectedListener = listener;
	}

	/** Never intercepts, so touches always reach the option cells. */
	@Override public final boolean onInterceptTouchEvent(MotionEvent ev) { return false; }

	/**
	 * Returns the currently selected fps/speed value, or {@link #NONE}
	 * if nothing has been selected yet.
	 */
	public int getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedIcon(int resId) {
		this.selectedIcon = resId;
	}

	/** Programmatically selects a value (no persist/callback). */
	public void setSelectedValue(int value) {
		// Values not among the options are ignored, unlike populateOptions, which falls back to
		// the last option.
		if (values.contains(Integer.valueOf(value))) {
			selectValue(value, false);
		}
	}
}
