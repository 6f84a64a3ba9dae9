/*
 * Root settings screen inflated from R.xml.preferences into the gcam_agc file. It looks up
 * preferences by key and attaches change or click listeners, skipping any key the XML does not
 * define. It also locks the camera-sounds switch on when the device cannot mute a shutter. The
 * constructor registers a permission-result launcher, and onResume refreshes the save-folder
 * summary. onViewCreated removes dividers and hooks window insets on the list, and onDestroy
 * releases the held SoundPlayer.
 */
package com.lanlaren.gcam.app;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;

import unnamed.CameraPrefs;
import unnamed.CrashInfoBinder;
import unnamed.DebugKeyListener;
import unnamed.Logger2;
import unnamed.SettingsChangeListener3;
import unnamed.SettingsHandler;
import unnamed.SoundPlayer;

/**
 * Root settings screen.
 * <p>
 * Sub-screens are opened through their fragment class names;
 * SettingsActivity pushes the sub-fragment with back-stack semantics.
 */
public class SettingsFragment extends PreferenceFragmentCompat
{
	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey)
	{
		// Must precede setPreferencesFromResource so the inflated preferences read and persist
		// their values in the gcam_agc file.
		this.getPreferenceManager().setSharedPreferencesName("gcam_agc");
		this.setPreferencesFromResource(R.xml.preferences,
				rootKey);

		final ListPreference theme = this.findPreference("pref_theme_mode_key");
		if (theme != null)
			theme.setOnPreferenceChangeListener(new SettingsChangeListener3(7));

		// Application-wide UI locale.
		final ListPreference language = this.findPreference("pref_app_language_key");
		if (language != null)
			language.setOnPreferenceChangeListener(new SettingsChangeListener3(8));

		// Version (informational).
		final Preference version = this.findPreference("version");
		if (version != null)
			version.setSummary("1.8.6 (build 86)");

		// Check for updates.
		final Preference checkUpdates = this.findPreference("check_updates");
		if (checkUpdates != null) checkUpdates.setOnPreferenceClickListener(new SettingsHandler(this, 1));

		// Send device report.
		final Preference sendReport = this.findPreference("send_device_report");
		if (sendReport != null) sendReport.setOnPreferenceClickListener(new SettingsHandler(this, 2));

		// Save-folder summary.
		final Preference saveFolder = this.findPreference("pref_save_folder_key");
		
		if (saveFolder != null)
			saveFolder.setSummary("DCIM/".concat(CameraPrefs.getSaveFolder()));

		final SwitchPreferenceCompat cameraSoundsSwitch = this.findPreference("pref_camera_sounds_key");
        if (cameraSoundsSwitch != null) {
			// If any camera cannot disable its shutter sound, force the pref
			// on and lock the switch.
			int foreverUnreleasableCameraCount = 0;
			// Counts cameras whose shutter sound cannot be disabled. For example, with three
			// cameras of which one reports canDisableShutterSound false, the count is 1 and the
			// switch gets locked. With no cameras the count stays 0 and the switch is left
			// untouched.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				try {
					final Camera.CameraInfo ci = new Camera.CameraInfo();
					Camera.getCameraInfo(i, ci);
					if (!ci.canDisableShutterSound)
						foreverUnreleasableCameraCount++;
				} catch (final RuntimeException ignored) {
					// A camera that can't be queried counts as unreleasable.
					foreverUnreleasableCameraCount++;
            	}
        	}
			
			if (foreverUnreleasableCameraCount > 0) {
				// Force the pref on, lock the switch.
				CameraPrefs.prefs.edit()
                               .putBoolean("pref_camera_sounds_key", true)
                               .apply();
				cameraSoundsSwitch.setChecked(true);
				cameraSoundsSwitch.setEnabled(false);
				cameraSoundsSwitch.setSummary(cameraSoundsSwitch.getContext().getString(R.string.set_camera_sounds_disabled_summary));
				Logger2.log(2, "Settings: camera sounds forced on (canDisableShutterSound=false)");
			}
        }

		// Launcher icon picker.
		final ListPreference launcherIcon = this.findPreference("pref_launcher_icon_key");
		if (launcherIcon != null)
			launcherIcon.setOnPreferenceChangeListener(new SettingsHandler(this, 3));

		// Shutter sound picker.
		final ListPreference shutterTone = this.findPreference("pref_shutter_tone_key");
		if (shutterTone != null)
			shutterTone.setOnPreferenceChangeListener(new SettingsHandler(this, 4));

		// Change listeners for these rows.
		final String[] summaryBoundKeys = {
				"pref_camera_recordlocation_key",
				"pref_camera_sounds_key",
				"pref_volume_key_action",
				"pref_video_stabilization_key",
				"pref_camera_selfie_mirror_key"
		};
		for (final String key : summaryBoundKeys)
		{
			final Preference pref = this.findPreference(key);
			// Each key gets its own listener instance carrying that key.
			if (pref != null) pref.setOnPreferenceChangeListener(new CrashInfoBinder(8, this, key));
		}

		// Change listeners for the string-valued rows.
		final String[] genericTextPickKeys = {
				"pref_save_folder_key",
				"pref_gallery_app_key"
		};
		for (final String key : genericTextPickKeys)
		{
			final Preference pref = this.findPreference(key);
			// Same pattern as above, with one listener per string-valued key.
			if (pref != null) pref.setOnPreferenceChangeListener(new DebugKeyListener(2, key));
		}
	}
	
	// Launcher registered for the folder picker result.
	public final ActivityResultLauncher<String[]> folderPickerLauncher;
	// Held object released in onDestroy().
	public SoundPlayer pendingReleasable;
	
	public SettingsFragment()
	{
		// Registered in the constructor because registerForActivityResult must be called before
		// the fragment reaches the created state. It uses the multiple-permissions contract, whose
		// input is a String array, and sends results to SettingsHandler(this, 0).
		this.folderPickerLauncher = this.registerForActivityResult(
				new ActivityResultContracts.RequestMultiplePermissions(), new SettingsHandler(this, 0));
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Re-render the folder summary.
		final Preference folder = this.findPreference("pref_save_folder_key");
		// Recomputed on each resume so the summary matches the stored folder after returning from
		// another screen.
		if (folder != null)
			folder.setSummary("DCIM/".concat(CameraPrefs.getSaveFolder()));
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    
	    this.setDivider(null);
	    
	    // Remove dividers
	    this.setDividerHeight(0);
	    
	    // Respect system bars
	    final RecyclerView recycler = this.getListView();
	    if (recycler != null) {
	        // With clipping off, rows may draw into the list's padding area instead of being cut
	        // at it. requestApplyInsets forces a fresh inset dispatch so the listener just set
	        // runs even if insets were already delivered.
	        recycler.setClipToPadding(false);
	        SettingsChangeListener3 onApplyWindowInsets = new SettingsChangeListener3(9);
	        ViewCompat.setOnApplyWindowInsetsListener(recycler, onApplyWindowInsets);
	        recycler.requestApplyInsets();
	    }
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Release the held object, if any.
		if (pendingReleasable != null)
		{
			// The reference is cleared after release so the object is not released again through
			// this field.
			pendingReleasable.release();
			pendingReleasable = null;
		}
	}
}
