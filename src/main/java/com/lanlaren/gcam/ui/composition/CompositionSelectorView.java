package com.lanlaren.gcam.ui.composition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanlaren.gcam.R;

import java.util.ArrayList;

import unnamed.BaseSettingView;
import unnamed.CameraPrefs;
import unnamed.CompositionIconItem;
import unnamed.CompositionOptionItem;
import unnamed.CompositionPreset;
import unnamed.CompositionPresets;
import unnamed.SelectorViewHolder;
import unnamed.SettingItem;
import unnamed.TemplateChangedListener;

/**
 * Composition strip: "Off" followed by the built-in guides, each with a drawn thumbnail. A choice
 * is stored in pref_composition_template_key ("" for off).
 */
public final class CompositionSelectorView extends BaseSettingView {

    public final CompositionIconItem offItem;
    public TemplateChangedListener templateChangedListener;

    public CompositionSelectorView(Context context) {
        this(context, null);
    }

    public CompositionSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        offItem = new CompositionIconItem(context, size, 0xFF263238, this);
        addItem(offItem);
    }

    public void setOnTemplateChangedListener(TemplateChangedListener listener) {
        this.templateChangedListener = listener;
    }

    @Override
    public final ArrayList loadItems() {
        ArrayList<SettingItem> items = new ArrayList<>();
        for (Object o : CompositionPresets.PRESETS) {
            CompositionPreset preset = (CompositionPreset) o;
            items.add(new CompositionOptionItem(preset, getContext().getString(preset.nameRes)));
        }
        return items;
    }

    @Override
    public final SettingItem createItem() {
        return new CompositionOptionItem(null, "");
    }

    @Override
    public final String getSelectedKey() {
        return CameraPrefs.prefs.getString("pref_composition_template_key", "");
    }

    @Override
    public final int getEmptyTextResId() {
        return R.string.ui_off;
    }

    @Override
    public final void onItemSecondaryAction(SettingItem item) {
    }

    @Override
    public final void onItemDelete(SettingItem item) {
    }

    @Override
    public final void onItemSelected(SettingItem item) {
        String key = item.key;
        CameraPrefs.prefs.edit().putString("pref_composition_template_key", key).apply();
        list.setSelected(key);
        refreshSelection();
        if (templateChangedListener != null) {
            templateChangedListener.onTemplateChanged(CompositionPresets.findPreset(key));
        }
    }

    @Override
    public final SettingItem getCurrentItem() {
        return null;
    }

    /** Guides show the thumbnail that the "Off" entry draws for them. */
    @Override
    public final Bitmap thumbnailOf(SettingItem item) {
        if (!(item instanceof CompositionOptionItem) || ((CompositionOptionItem) item).guide == null) {
            return null;
        }
        SelectorViewHolder holder = new SelectorViewHolder(new ImageView(getContext()));
        offItem.bindHolder(holder, item);
        return ((BitmapDrawable) holder.icon.getDrawable()).getBitmap();
    }
}
