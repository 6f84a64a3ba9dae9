/*
 * Shows a strip of presets: a default entry added in the constructor, followed by the items from
 * AppUtils.loadPresetCatalog built through createItem, with the current entry found by comparing
 * keys against CameraPrefs.getSelectedProfile. Selecting an entry of kind 2 applies an empty
 * snapshot, while any other entry imports its file through Breadcrumbs.importProfile. Either way
 * the key is stored, the list is marked and the activity is notified. Deleting removes the entry's
 * file, clears the stored key if it was the active one, reloads the list and refreshes the
 * activity tint and any open adjustments sheet. Each callback casts presetChangedListener to
 * CameraPresetListener to reach its activity, so any listener set here must be of that type.
 */
package com.lanlaren.gcam.ui.preset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.AppUtils;
import unnamed.BaseSettingView;
import unnamed.Breadcrumbs;
import unnamed.CameraPrefs;
import unnamed.CameraPresetListener;
import unnamed.DefaultPresetItem;
import unnamed.Logger2;
import unnamed.PresetChangedListener;
import unnamed.PresetItem;
import unnamed.SettingItem;

/**
 * Preset strip: the default entry followed by the saved presets.
 */
public final class PresetSelectorView extends BaseSettingView {

    /**
     * When null, select and delete still update preferences and the list but skip the tint,
     * viewfinder hint and sheet refresh.
     */
    public PresetChangedListener presetChangedListener;

    public PresetSelectorView(Context context) {
        this(context, null);
    }

    public PresetSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem(new DefaultPresetItem(context.getApplicationContext(), this,
                R.string.preset_default, R.drawable.ic_lut_off));
    }


    @Override
    public final ArrayList loadItems() {
        return AppUtils.loadPresetCatalog();
    }

    @Override
    public final SettingItem createItem() {
        return new PresetItem();
    }

    @Override
    public final String getSelectedKey() {
        // Empty after a reset, or after deleting the selected preset, so no saved entry matches
        // and none is marked.
        return CameraPrefs.getSelectedProfile();
    }

    @Override
    public final int getEmptyTextResId() {
        return R.string.preset_empty;
    }

    @Override
    public final void onItemSecondaryAction(SettingItem item) {
        PresetItem entry = (PresetItem) item;
    }

    @Override
    public final void onItemDelete(SettingItem item) {
        PresetItem entry = (PresetItem) item;
        File file = entry.file;
        // An entry without a file has nothing to delete and is left untouched.
        if (file == null) {
            return;
        }
        // Read before deleting, so the stored selection is cleared only when the removed preset
        // was the active one.
        boolean wasSelected = entry.key.equals(CameraPrefs.getSelectedProfile());
        // On failure only the log entry is written; preferences, the list and the activity keep
        // their state.
        if (!file.delete()) {
            Logger2.log(4, "PresetSelectorView: delete failed " + file.getAbsolutePath());
            return;
        }
        Logger2.log(2, "PresetSelectorView: deleted " + file.getName());
        if (wasSelected) {
            CameraPrefs.setSelectedProfile("");
        }
        Toast.makeText(getContext(), getContext().getString(R.string.preset_deleted, entry.label),
                Toast.LENGTH_SHORT).show();
        // Clears the list's selected item, then reloads the entries so the deleted preset drops
        // out of the strip.
        list.setSelectedItem(null);
        refreshItems();

        if (presetChangedListener != null) {
            CameraActivity activity = ((CameraPresetListener) presetChangedListener).activity;
            activity.updatePresetTint();
            // Let an open adjustments sheet pick up the change.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("adjustments");
            if (fragment instanceof AdjustmentsBottomSheet) {
                ((AdjustmentsBottomSheet) fragment).refreshProfiles();
            }
        }
    }

    @Override
    public final void onItemSelected(SettingItem item) {
        PresetItem entry = (PresetItem) item;
        list.setSelectedItem(null);
        // Kind 2 resets the adjustments to their defaults.
        boolean isAdjustmentsReset = entry.kind == 2;
        String key = entry.key;
        String label = entry.label;
        File file = entry.file;

        if (isAdjustmentsReset) {
            // Applying an empty map and clearing the key leaves no saved preset selected; the hint
            // then shows the default entry's name.
            CameraPrefs.applyProfileSnapshot(new LinkedHashMap());
            CameraPrefs.setSelectedProfile("");
            list.setSelected("");
            refreshSelection();
            Logger2.log(2, "PresetSelectorView: adjustments reset to defaults");
            String name = getContext().getString(R.string.preset_default);
            if (presetChangedListener != null) {
                CameraActivity activity = ((CameraPresetListener) presetChangedListener).activity;
                activity.updatePresetTint();
                activity.showViewfinderHint(activity.getString(R.string.preset_hint, name));
            }
            return;
        }

        // If the import fails, the stored key and the list stay on the previous preset and only a
        // long toast reports it.
        if (!Breadcrumbs.importProfile(file)) {
            Logger2.log(4, "PresetSelectorView: failed to apply " + file.getName());
            Toast.makeText(getContext(), getContext().getString(R.string.preset_unreadable, label),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The key is stored only after a successful import, so the preference never names a preset
        // whose values failed to load.
        CameraPrefs.setSelectedProfile(key);
        list.setSelected(key);
        refreshSelection();
        Logger2.log(2, "PresetSelectorView: preset = " + file.getName());
        if (presetChangedListener != null) {
            CameraActivity activity = ((CameraPresetListener) presetChangedListener).activity;
            activity.updatePresetTint();
            activity.showViewfinderHint(activity.getString(R.string.preset_hint, label));
        }
    }

    public void setOnPresetChangedListener(PresetChangedListener listener) {
        this.presetChangedListener = listener;
    }

    @Override
    public final SettingItem getCurrentItem() {
        return null;
    }
}
