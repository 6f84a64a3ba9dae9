package com.lanlaren.gcam.app;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import unnamed.ActivityUtils;
import unnamed.PreferenceDivider;
import unnamed.PreferenceScreenFragment;
import unnamed.SettingsSliderBinding;
import unnamed.WindowInsetsHelper;
import unnamed.th0;
import unnamed.tx0;

public abstract class BaseSubScreenFragment extends PreferenceScreenFragment {
    @Override
    public final void H(View view, Bundle bundle) {
        super.H(view, bundle);
        view.setBackgroundColor(ActivityUtils.p(view, com.lanlaren.gcam.R.attr.colorSurface));
        // A clickable root consumes touches, so they do not reach views beneath this screen.
        view.setClickable(true);
        U(null);
        PreferenceDivider adapter = this.Z;
        adapter.b = 0;
        RecyclerView recyclerView = adapter.d.b0;
        // Invalidation runs only if the list already has item decorations. The layout manager's
        // c() check guards against doing it mid-scroll or mid-layout.
        if (recyclerView.r.size() != 0) {
            th0 layoutManager = recyclerView.p;
            if (layoutManager != null) {
                layoutManager.c("Cannot invalidate item decorations during a scroll or layout");
            }
            recyclerView.R();
            recyclerView.requestLayout();
        }
        RecyclerView recyclerView2 = this.b0;
        if (recyclerView2 != null) {
            // Lets rows scroll into padding that the insets listener adds. requestApplyInsets
            // makes the listener run for the current insets.
            recyclerView2.setClipToPadding(false);
            SettingsSliderBinding listener = new SettingsSliderBinding(26);
            WeakHashMap weakHashMap = tx0.a;
            WindowInsetsHelper.setInsetsListener(recyclerView2, listener);
            recyclerView2.requestApplyInsets();
        }
    }
}
