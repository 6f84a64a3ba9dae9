package com.lanlaren.gcam.app;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;

import java.util.WeakHashMap;

import unnamed.CameraPrefs;
import unnamed.ConnectionHelper;
import unnamed.CrashInfoBinder;
import unnamed.DebugKeyListener;
import unnamed.DividerDecoration;
import unnamed.ImportLauncher;
import unnamed.Logger2;
import unnamed.PickerContract;
import unnamed.PreferenceFragmentCompat;
import unnamed.SettingsChangeListener3;
import unnamed.SettingsHandler;
import unnamed.ViewCompat;
import unnamed.WindowInsetsHelper;

/**
 * Root settings screen.
 * <p>
 * Sub-screens are opened through their fragment class names;
 * SettingsActivity pushes the sub-fragment with back-stack semantics.
 */
public class SettingsFragment extends PreferenceFragmentCompat
{
	@Override
	public final void T(final String rootKey)
	{
		this.a0.c("gcam_agc");
		this.W(R.xml.preferences,
				rootKey);

		final ListPreference theme = this.S("pref_theme_mode_key");
		if (theme != null)
			theme.g = new SettingsChangeListener3(7);

		// Application-wide UI locale.
		final ListPreference language = this.S("pref_app_language_key");
		if (language != null)
			language.g = new SettingsChangeListener3(8);

		// Version (informational).
		final Preference version = this.S("version");
		if (version != null)
			version.A("1.8.6 (build 86)");

		// Check for updates.
		final Preference checkUpdates = this.S("check_updates");
		if (checkUpdates != null) checkUpdates.h = new SettingsHandler(this, 1);

		// Send device report.
		final Preference sendReport = this.S("send_device_report");
		if (sendReport != null) sendReport.h = new SettingsHandler(this, 2);

		// Save-folder summary.
		final Preference saveFolder = this.S("pref_save_folder_key");
		
		if (saveFolder != null)
			saveFolder.A("DCIM/".concat(CameraPrefs.getSaveFolder()));

		final SwitchPreferenceCompat cameraSoundsSwitch = this.S("pref_camera_sounds_key");
        if (cameraSoundsSwitch != null) {
			// If any camera cannot disable its shutter sound, force the pref
			// on and lock the switch.
			int foreverUnreleasableCameraCount = 0;
			// Each camera is checked separately, and a camera that throws is counted the same as
			// one that cannot mute.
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
			
			// One such camera is enough. The stored value is rewritten to true every time this
			// screen is built.
			if (foreverUnreleasableCameraCount > 0) {
				// Force the pref on, lock the switch.
				CameraPrefs.prefs.edit()
                               .putBoolean("pref_camera_sounds_key", true)
                               .apply();
				cameraSoundsSwitch.E(true);
				cameraSoundsSwitch.v(false);
				cameraSoundsSwitch.A(cameraSoundsSwitch.c.getString(R.string.set_camera_sounds_disabled_summary));
				Logger2.log(2, "Settings: camera sounds forced on (canDisableShutterSound=false)");
			}
        }

		// Launcher icon picker.
		final ListPreference launcherIcon = this.S("pref_launcher_icon_key");
		if (launcherIcon != null)
			launcherIcon.g = new SettingsHandler(this, 3);

		// Shutter sound picker.
		final ListPreference shutterTone = this.S("pref_shutter_tone_key");
		if (shutterTone != null)
			shutterTone.g = new SettingsHandler(this, 4);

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
			final Preference pref = this.S(key);
			// All five rows share one listener type, and the key passed in tells them apart.
			if (pref != null) pref.g = new CrashInfoBinder(8, this, key);
		}

		// Change listeners for the string-valued rows.
		final String[] genericTextPickKeys = {
				"pref_save_folder_key",
				"pref_gallery_app_key"
		};
		for (final String key : genericTextPickKeys)
		{
			final Preference pref = this.S(key);
			if (pref != null) pref.g = new DebugKeyListener(2, key);
		}
	}
	
	// Launcher registered for the folder picker result.
	public final ImportLauncher folderPickerLauncher;
	// Held object released in z().
	public ConnectionHelper pendingReleasable;
	
	public SettingsFragment()
	{
		// The picker launcher is registered in the constructor, so it exists before any click
		// handler can launch it.
		this.folderPickerLauncher = this.K(new SettingsHandler(this, 0),
				new PickerContract(0));
	}

	@Override
	public final void D()
	{
		this.G = true;
		// Re-render the folder summary.
		final Preference folder = this.S("pref_save_folder_key");
		if (folder != null)
			folder.A("DCIM/".concat(CameraPrefs.getSaveFolder()));
	}

	@Override
	public final void H(final View view, final Bundle savedInstanceState) {
	    super.H(view, savedInstanceState);
	    
	    this.U(null);
	    
	    // Remove dividers
	    DividerDecoration categoryDecor = Z;
	    categoryDecor.b = 0;
	    final RecyclerView rv = categoryDecor.d.b0;
	    // Decorations are only invalidated when there are some to remove.
	    boolean hadDecorations = rv.r.size() != 0;
	    if (hadDecorations) {
	        if (rv.p != null) {
	            rv.p.c("Cannot invalidate item decorations during a scroll or layout");
	        }
	        rv.R();
	        rv.requestLayout();
	    }
	    
	    // Respect system bars
	    final RecyclerView recycler = this.b0;
	    if (recycler != null) {
	        // Turning off clipping lets rows scroll into the inset padding instead of being cut
	        // off at it.
	        recycler.setClipToPadding(false);
	        SettingsChangeListener3 onApplyWindowInsets = new SettingsChangeListener3(9);
	        WeakHashMap rootViews = ViewCompat.a;
	        WindowInsetsHelper.setInsetsListener(recycler, onApplyWindowInsets);
	        recycler.requestApplyInsets();
	    }
	}
	
	@Override
	public final void z()
	{
		this.G = true;
		// Release the held object, if any.
		if (pendingReleasable != null)
		{
			pendingReleasable.release();
			pendingReleasable = null;
		}
	}
}
