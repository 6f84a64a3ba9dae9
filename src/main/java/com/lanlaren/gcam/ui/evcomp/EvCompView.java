package com.lanlaren.gcam.ui.evcomp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.lanlaren.gcam.R;

import java.util.ArrayList;

import unnamed.EvCompKnob;
import unnamed.EvCompKnobType;
import unnamed.EvCompMode;
import unnamed.ExposureSetting;

/**
 * Exposure compensation control on the viewfinder: a toggle button and a vertical track whose
 * knobs run from 0 (bottom) to 1 (top).
 */
public class EvCompView extends FrameLayout {
    public final ImageButton toggleButton;
    public final FrameLayout knobContainer;
    public final ExposureSetting modeValue = new ExposureSetting(EvCompMode.SINGLE);
    public final ArrayList knobs = new ArrayList<>();
    public EvCompKnob exposureKnob;

    public EvCompView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobContainer = new FrameLayout(context);
        knobContainer.setVisibility(INVISIBLE);
        addView(knobContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        toggleButton = new ImageButton(context);
        toggleButton.setImageResource(R.drawable.quantum_gm_ic_brightness_medium_white_24);
        toggleButton.setContentDescription(context.getString(R.string.exposure_knob_description));
        toggleButton.setVisibility(GONE);
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The track ends above the button, so the knob at the bottom of its travel is not under it.
        toggleButton.measure(0, 0);
        ((LayoutParams) knobContainer.getLayoutParams()).bottomMargin = toggleButton.getMeasuredHeight();
    }

    public final EvCompKnob createKnob(EvCompKnobType type, float value, float alpha, int iconRes, int tintRes,
                                       int backgroundRes, int descriptionRes) {
        EvCompKnob knob = new EvCompKnob(getContext());
        knob.setImageResource(iconRes);
        knob.setColorFilter(ContextCompat.getColor(getContext(), tintRes));
        knob.setBackgroundResource(backgroundRes);
        knob.setContentDescription(getContext().getString(descriptionRes));
        knob.setAlpha(alpha);
        knob.setTag(type);
        knob.value = value;
        // The knob is its own size on the track, so it has room to travel.
        knob.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return knob;
    }

    /** Value 0 puts the knob at the bottom of the track, 1 at the top. */
    public final void positionKnob(EvCompKnob knob, float value) {
        knob.value = Math.max(0.0F, Math.min(1.0F, value));
        int travel = knobContainer.getHeight() - knob.getHeight();
        knob.setTranslationY(travel > 0 ? (1.0F - knob.value) * travel : 0.0F);
    }

    /**
     * Moves the touched knob with the finger and returns its new value, and -1 where no second
     * knob moves with it.
     */
    public final float[] trackTouch(View knobView, MotionEvent event) {
        EvCompKnob knob = (EvCompKnob) knobView;
        int[] location = new int[2];
        knobContainer.getLocationOnScreen(location);
        int travel = knobContainer.getHeight() - knob.getHeight();
        float value = travel > 0 ? 1.0F - (event.getRawY() - location[1] - knob.getHeight() / 2.0F) / travel : knob.value;
        positionKnob(knob, value);
        return new float[]{knob.value, -1.0F};
    }

    public final boolean isShowingKnobs() {
        return knobContainer.getVisibility() == VISIBLE;
    }

    public final void show() {
        knobContainer.setVisibility(VISIBLE);
    }

    public final void hide() {
        knobContainer.setVisibility(INVISIBLE);
    }
}
