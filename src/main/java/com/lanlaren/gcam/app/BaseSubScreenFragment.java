/*
 * Styles every sub-screen list with the theme's surface color. It makes the root view clickable so
 * touches stop there, removes the dividers, and lets the list draw under its padding while a
 * SettingsSliderBinding listener handles window insets.
 */
package com.lanlaren.gcam.app;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;

import unnamed.PreferenceScreenFragment;
import unnamed.SettingsSliderBinding;

public abstract class BaseSubScreenFragment extends PreferenceScreenFragment {
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setBackgroundColor(MaterialColors.getColor(view, com.google.android.material.R.attr.colorSurface));
        view.setClickable(true);
        // The divider height is also set to zero, so no spacing is left where the dividers were.
        setDivider(null);
        setDividerHeight(0);
        RecyclerView listView = getListView();
        if (listView != null) {
            // With clipping turned off, rows can scroll through the padding area instead of being
            // cut off at it.
            listView.setClipToPadding(false);
            SettingsSliderBinding listener = new SettingsSliderBinding(26);
            ViewCompat.setOnApplyWindowInsetsListener(listView, listener);
            // Asks for insets right away, so the listener runs for the current insets without
            // waiting for them to change.
            listView.requestApplyInsets();
        }
    }
}
