package unnamed;

import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.lanlaren.gcam.app.LensSettingsFragment;

import java.util.List;
import java.util.Set;

/**
 * Change listener of the lens visibility multi-select: marks the other lenses hidden, shows only the
 * rows of the chosen lenses and offers only them as main lens.
 */
public final class LensSelectionChangeListener implements Preference.OnPreferenceChangeListener {
    public final LensSettingsFragment fragment;
    public final CharSequence[] entryValues;
    public final List lenses;
    public final ListPreference mainLens;
    public final CharSequence[] entries;

    public LensSelectionChangeListener(LensSettingsFragment fragment, CharSequence[] entryValues, List lenses,
                                       ListPreference mainLens, CharSequence[] entries) {
        this.fragment = fragment;
        this.entryValues = entryValues;
        this.lenses = lenses;
        this.mainLens = mainLens;
        this.entries = entries;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Set enabled = (Set) newValue;
        Logger2.log(2, "Settings: visible lenses = " + enabled);
        // The camera leaves out the lenses whose "hidden" flag is set.
        SharedPreferences.Editor editor = CameraPrefs.prefs.edit();
        for (CharSequence id : entryValues) {
            editor.putBoolean(CameraPrefs.buildLensOverrideKey(id.toString(), "hidden"), !enabled.contains(id.toString()));
        }
        editor.apply();
        CameraPrefs.forceTunable = true;
        fragment.updateNavigationStates(lenses, enabled);
        fragment.updateMainLensChoices(mainLens, entries, entryValues, enabled);
        return true;
    }
}
