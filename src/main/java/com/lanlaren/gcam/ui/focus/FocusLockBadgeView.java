/*
 * An indicator image for the focus-lock badge. It reads its animation duration from resources and
 * takes alpha as a 0..1 fraction.
 */
package com.lanlaren.gcam.ui.focus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;

import com.lanlaren.gcam.R;

import unnamed.IndicatorImageView;

public final class FocusLockBadgeView extends IndicatorImageView {
    public final long animationMillis;
    public Animator animator = new AnimatorSet();

    public FocusLockBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        android.content.res.Resources res = getResources();
        animationMillis = res.getInteger(R.integer.accessory_indicator_animation_millis);
    }

    public void setBadgeAlpha(float alpha) {
        // For example, 0.5 becomes (int) 127.5, which is 127.
        setImageAlpha((int) (alpha * 255f));
    }
}
