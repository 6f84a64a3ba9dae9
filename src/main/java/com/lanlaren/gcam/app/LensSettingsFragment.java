package com.lanlaren.gcam.app;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.CameraDiagnostics;
import unnamed.CameraPrefs;
import unnamed.CameraUtils2;
import unnamed.CrashInfoBinder;
import unnamed.DispatchTask2;
import unnamed.LensFinder;
import unnamed.LensInfo;
import unnamed.LensSelectionChangeListener;
import unnamed.Logger2;

/**
 * "Manage lenses" sub-screen. Each row navigates to a
 * {@link LensDetailFragment} by its fragment class name.
 * <p>
 * Also holds the visibility multi-select and the main-lens picker.
 */
public class LensSettingsFragment extends BaseSubScreenFragment
{
    @Override
    public final void onCreatePreferences(final android.os.Bundle savedInstanceState, final String rootKey)
    {
        this.getPreferenceManager().setSharedPreferencesName("gcam_agc");
        this.populateLensScreen();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Repopulate whenever the user re-enters this screen.
        this.populateLensScreen();
    }

    public final void populateLensScreen()
    {
        final Context context = this.requireContext();

        // The whole screen is rebuilt on every call, so every row reflects the current preference
        // values.
        final PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(context);
        this.setPreferenceScreen(screen);

        final ArrayList lenses = LensFinder.lastEnumerated;
        // A null or empty enumeration gives one placeholder row and no controls.
        if (lenses == null || lenses.isEmpty())
        {
            final Preference none = new Preference(context, null);
            none.setTitle(this.getString(R.string.lens_none_title));
            none.setSummary(this.getString(R.string.lens_none_summary));
            none.setSelectable(false);
            none.setIconSpaceReserved(false);
            screen.addPreference(none);
            return;
        }

        // Entries and values for the visibility multi-select; lenses not
        // marked hidden start out enabled.
        final CharSequence[] entries = new CharSequence[lenses.size()];
        final CharSequence[] entryValues = new CharSequence[lenses.size()];
        final HashSet enabled = new HashSet<>();
        for (int i = 0; i < lenses.size(); i++)
        {
            final LensInfo li = (LensInfo) lenses.get(i);
            final String id = LensFinder.lensOpenId(li);
            final String override = CameraPrefs.prefs.getString(CameraPrefs.buildLensOverrideKey(id, "name"), "");
            final String base = override.isEmpty() ? this.getString(LensInfo.getLensTypeLabelRes(li.lensType)) : override;
			// For example, override "Main", id "2" and zoom 2.5 give "Main (ID = 2) (2.5x)".
			entries[i] = base + " (ID = " + id + ") (" + String.format(Locale.US, "%.1f", li.zoomRatio) + "x)";
            entryValues[i] = id;
            // A lens starts enabled unless its "hidden" flag is true. This set is only the
            // multi-select's default.
            if (!CameraPrefs.prefs.getBoolean(CameraPrefs.buildLensOverrideKey(id, "hidden"), false))
                enabled.add(id);
        }

        // Row per lens → navigates to LensDetailFragment through the
        // preference's fragment class name.
        for (final Object obj : lenses)
        {
            final LensInfo info = (LensInfo) obj;
            final String id = LensFinder.lensOpenId(info);
            final String override = CameraPrefs.prefs.getString(CameraPrefs.buildLensOverrideKey(id, "name"), "");
            final String base = override.isEmpty() ? this.getString(LensInfo.getLensTypeLabelRes(info.lensType)) : override;
			final String labelTitle = base + " (" + String.format(Locale.US, "%.1f", info.zoomRatio) + "x)";

            final Preference row = new Preference(context, null);
            // The "lens_nav_" + id key must match the lookup in updateNavigationStates.
            row.setKey("lens_nav_" + id);
            row.setTitle(labelTitle);
            row.setSummary(this.getString(R.string.lens_row_summary,
                    id,
                    String.format(Locale.US, "%.2f", info.focalLength)));
            row.setIcon(R.drawable.ic_lens_24);
            // SettingsActivity reads this class name and the "lens_id" extra. LensDetailFragment
            // then looks the lens up by that id.
            row.setFragment("com.lanlaren.gcam.app.LensDetailFragment");
            row.getExtras().putString("lens_id", id);
            screen.addPreference(row);
        }

        // Hint row for hidden lenses, only shown when enabled.
        if (CameraDiagnostics.isHiddenLensHintEnabled())
        {
            final Preference hiddenHint = new Preference(context, null);
            hiddenHint.setKey("hidden_lens_hint");
            hiddenHint.setTitle(this.getString(R.string.hidden_lens_title));
            hiddenHint.setSummary(this.getString(R.string.hidden_lens_settings_summary));
            hiddenHint.setIcon(R.drawable.ic_lens_24);
            hiddenHint.setOnPreferenceClickListener(new DispatchTask2(6, context));
            screen.addPreference(hiddenHint);
        }

        // Section: all lenses (master controls).
        final PreferenceCategory allGroup = new PreferenceCategory(context, null);
        allGroup.setTitle(this.getString(R.string.lens_all_group));
        allGroup.setIconSpaceReserved(false);
        screen.addPreference(allGroup);

        // Main lens picker. Created BEFORE the camera-id multi-select so the
        // multi-select's change listener can reference it.
        final ListPreference mainLens = new ListPreference(context, null);
        mainLens.setKey("pref_main_lens_id_key");
        mainLens.setTitle(this.getString(R.string.lens_choose_main));
        mainLens.setDialogTitle(this.getString(R.string.lens_choose_main));
        mainLens.setIcon(R.drawable.ic_lens_24);
        // The empty string is the auto value and matches the leading entry that
        // updateMainLensChoices adds.
        mainLens.setDefaultValue("");
        // Shared summary provider instance: the chosen entry.
        mainLens.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        mainLens.setOnPreferenceChangeListener(new CrashInfoBinder(4, this, context));

        // Visibility multi-select. The default set = enabled lenses.
        final MultiSelectListPreference enable = new MultiSelectListPreference(context, null);
        enable.setKey("pref_camera_id_list_key");
        enable.setPersistent(false);
        enable.setTitle(this.getString(R.string.lens_choose));
        enable.setDialogTitle(this.getString(R.string.lens_choose));
        enable.setSummary(this.getString(R.string.lens_choose_summary));
        enable.setIcon(R.drawable.ic_lens_24);
        enable.setEntries(entries);
        enable.setEntryValues(entryValues);
        enable.setValues(enabled);
        enable.setOnPreferenceChangeListener(new LensSelectionChangeListener(this, entryValues, lenses, mainLens, entries));
        allGroup.addPreference(enable);
        // The multi-select is added first, so it sits above the main-lens picker even though it
        // was created second.
        allGroup.addPreference(mainLens);

        // Initial state refresh: hides nav rows of disabled lenses and
        // repopulates the main-lens dropdown based on the enabled set.
        this.updateNavigationStates(lenses, enabled);
        this.updateMainLensChoices(mainLens, entries, entryValues, enabled);
    }

    public final void updateNavigationStates(List lenses, Set enabled)
    {
        final PreferenceGroup navGroup = this.getPreferenceScreen();
        // With no group to search, no navigation row changes visibility.
        if (navGroup == null) return;

        for (final LensInfo li : (List<LensInfo>) lenses)
        {
            final String id = LensFinder.lensOpenId(li);
            final Preference row = navGroup.findPreference("lens_nav_" + id);
            if (row != null)
            {
                final boolean visible = enabled.contains(id);
                // Only a real change makes the list resync.
                row.setVisible(visible);
            }
        }
    }

    /// Repopulate the main-lens ListPreference entries/values to reflect
    /// the current visibility selection. Always show a leading auto option
    /// plus the currently-enabled lens choices in enumeration order. If the
    /// active main lens is no longer enabled, drop back to auto and clear the
    /// persisted selection.
    public final void updateMainLensChoices(final ListPreference mainLens,
                                       final CharSequence[] entries,
                                       final CharSequence[] entryValues,
                                       final Set enabled)
    {
        final ArrayList newEntries = new ArrayList<>();
        final ArrayList newValues = new ArrayList<>();
        newEntries.add(this.getString(R.string.lens_auto_detected));
        // Auto is always at index 0 with the empty value.
        newValues.add("");
        for (int i = 0; i < entryValues.length; i++)
        {
            // Lenses stay in enumeration order, and an entry is kept only when its value is in the
            // enabled set.
            if (enabled.contains(entryValues[i].toString()))
            {
                newEntries.add(entries[i]);
                newValues.add(entryValues[i]);
            }
        }

        mainLens.setEntries((CharSequence[]) newEntries.toArray(new CharSequence[0]));
        mainLens.setEntryValues((CharSequence[]) newValues.toArray(new CharSequence[0]));

        // If the user just disabled their previous main lens, drop back to
        // auto and clear the persisted selection.
        final String activeMain = mainLens.getValue();
        // A null or empty value already means auto, so nothing is reset.
        if (activeMain != null && !activeMain.isEmpty() && !enabled.contains(activeMain))
        {
            Logger2.log(2, CameraUtils2.concatThree("Main lens ",
                    activeMain, " was unchecked in Choose Lens \u2192 back to Auto"));
            // The widget, the stored preference and the controller are all set back to auto
            // together.
            mainLens.setValue("");
            CameraPrefs.prefs.edit().putString("pref_main_lens_id_key", "").apply();
            CameraPrefs.forceTunable = true;
            CameraController.setMainLens(this.requireContext(), "");
        }
    }
}
