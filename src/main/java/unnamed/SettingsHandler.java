/*
 * Routes three kinds of settings callbacks through one class, picking the branch from the mode
 * fixed at construction and acting on the fragment it was built for. A preference change either
 * previews a shutter tone or switches which launcher entry PackageManager has enabled. A click
 * either starts an update check or asks for confirmation before sending a report. The permission
 * callback turns the location switch back off when neither fine nor coarse location access was
 * granted.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraApp;
import com.lanlaren.gcam.app.SettingsFragment;

import java.util.Map;

/**
 * Handles preference changes, preference clicks and permission results for {@link SettingsFragment}.
 */
public final class SettingsHandler implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        ActivityResultCallback<Map<String, Boolean>> {

    /**
     * Picks the branch each callback takes: 3 is the launcher icon in onPreferenceChange and 1 is
     * the update check in onPreferenceClick. Any other value falls through to the default branches.
     */
    public final int mode;

    /**
     * Supplies the context, activity and preferences, and keeps the SoundPlayer that shutter-tone
     * previews reuse.
     */
    public final SettingsFragment fragment;

    public SettingsHandler(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        int mode = this.mode;
        SettingsFragment fragment = this.fragment;
        switch (mode) {
            default: { // shutter_tone
                String name = String.valueOf(newValue);
                // Any value that matches no tone key falls back to ShutterTone.DEFAULT.
                ShutterTone tone = ShutterTone.DEFAULT;
                for (ShutterTone t : ShutterTone.values()) {
                    if (t.key.equals(name)) {
                        tone = t;
                        break;
                    }
                }
                Logger2.log(2, "Settings: shutter tone = " + tone);

                // The player is created on the first change only and stored on the fragment, so
                // later changes reuse it.
                if (fragment.pendingReleasable == null) {
                    fragment.pendingReleasable = new SoundPlayer(fragment.requireContext());
                }
                fragment.pendingReleasable.play(tone.soundId, 0.6F);
                break;
            }
            case 3: { // launcher_icon
                String name = String.valueOf(newValue);
                // copyIds(2) yields {1, 2}; a value matching neither "agc" nor "gcam" keeps icon
                // 1.
                int iconId = 1;
                for (int id : CameraUtils2.copyIds(2)) {
                    if ((id == 1 ? "agc" : id == 2 ? "gcam" : "null").equals(name)) {
                        iconId = id;
                        break;
                    }
                }
                Logger2.log(2, "Settings: launcher icon = " + CameraUtils2.launcherIconName(iconId));

                Context ctx = fragment.requireContext();
                PackageManager pm = ctx.getPackageManager();
                String pkg = ctx.getPackageName();
                ComponentName targetComponent = new ComponentName(pkg,
                    CameraUtils2.launcherClassName(iconId));

                int state = pm.getComponentEnabledSetting(targetComponent);
                // A component still in its default state counts as enabled only for the AGC
                // launcher, so choosing AGC before any switch has been made changes nothing.
                boolean enabled = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        && targetComponent.getClassName().equals("com.lanlaren.gcam.app.LauncherAgc"));

                if (!enabled) {
                    // The chosen launcher is enabled before the other is disabled, so at no step
                    // are both off. Flag 1 is PackageManager.DONT_KILL_APP, which keeps the
                    // running app alive.
                    pm.setComponentEnabledSetting(
                        new ComponentName(pkg, CameraUtils2.launcherClassName(iconId)),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
                    for (int id : CameraUtils2.copyIds(2)) {
                        if (id == iconId)
                            continue;
                        pm.setComponentEnabledSetting(
                            new ComponentName(pkg, CameraUtils2.launcherClassName(id)),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
                    }
                    Logger2.log(2, "LauncherIcon: 切到 " + CameraUtils2.launcherIconName(iconId) + "（"
                        + CameraUtils2.launcherClassName(iconId) + "）");
                } else {
                    Logger2.log(1, "LauncherIcon: 已经是 " + CameraUtils2.launcherIconName(iconId) + "，跳过");
                }
                // The toast appears whether or not any components were changed.
                Toast.makeText(fragment.requireContext(), R.string.set_launcher_icon_applied, Toast.LENGTH_LONG).show();
                break;
            }
        }
        // Returning true lets the preference store newValue.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        int mode = this.mode;
        SettingsFragment fragment = this.fragment;
        switch (mode) {
            case 1: { // update
                // Requires the hosting application to be a CameraApp; the cast fails otherwise.
                AppUpdater um = ((CameraApp) fragment.requireActivity().getApplication()).getUpdateManager();
                SheetController sheet = new SheetController(fragment.requireActivity(), um);
                // Nothing is shown or started while the activity is finishing.
                if (!fragment.requireActivity().isFinishing()) {
                    sheet.verbose = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                    builder.setMessage(R.string.update_checking);
                    builder.setCancelable(true);
                    sheet.dialog = builder.show();
                    // The sheet is registered as the callback, and the status is set, before the
                    // background check is submitted, so the sheet is in place before the task
                    // starts.
                    um.callback = sheet;
                    um.setStatus(2);
                    um.bgExecutor.execute(new CameraBackgroundTask(2, um, true));
                }
                break;
            }
            default: { // report
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(R.string.set_report_confirm_title);
                builder.setMessage(R.string.set_report_confirm_msg);
                // A null listener on the cancel button just closes the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                // Only the positive button sends, through DialogClickListener2 with code 2 and the
                // clicked preference.
                builder.setPositiveButton(R.string.set_report_send,
                    new DialogClickListener2(2, fragment, pref));
                builder.show();
                break;
            }
        }
        // Returning true reports the click as handled.
        return true;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> permissions) {
        // A permission missing from the map reads as null and so counts as denied.
        boolean fineLocation = Boolean.TRUE.equals(permissions.get("android.permission.ACCESS_FINE_LOCATION"));
        boolean coarseLocation = Boolean.TRUE.equals(permissions.get("android.permission.ACCESS_COARSE_LOCATION"));
        if (!fineLocation && !coarseLocation) {
            // findPreference may return null, hence the check that follows; the cast requires the
            // location switch to be a SwitchPreferenceCompat.
            TwoStatePreference locPref = (SwitchPreferenceCompat) fragment
                .findPreference("pref_camera_recordlocation_key");
            if (locPref != null)
                locPref.setChecked(false);
            Logger2.log(3, "Settings: GPS location permission denied → switch reverted to OFF");
        } else {
            Logger2.log(2, "Settings: GPS location permission granted (fine=" + fineLocation + " coarse=" + coarseLocation + ")");
        }
    }
}
