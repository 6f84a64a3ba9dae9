package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.lanlaren.gcam.app.LensDetailFragment;
import com.lanlaren.gcam.app.SettingsFragment;
import com.lanlaren.gcam.camera.CameraController;

import com.lanlaren.gcam.app.CrashActivity;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * A callback whose two arguments depend on kind. Kind 2 is the crash screen's status line
 * (owner: the CrashActivity, target: its status TextView). Kind 3 is a lens name row's summary
 * (owner: LensDetailFragment, target: the LensInfo), kind 4 the main-lens picker (target: its
 * Context), kind 8 a root settings switch (owner: SettingsFragment, target: the pref key).
 */
public final class CrashInfoBinder implements Preference.OnPreferenceChangeListener, Preference.SummaryProvider,
        StringCallback {
    public final int kind;
    public final Object owner;
    public final Object target;

    public CrashInfoBinder(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /** The pending reports' upload finished: uploaded of attempted went up, url is the last link. */
    public void onUploadFinished(int uploaded, int attempted, String url) {
        CrashActivity activity = (CrashActivity) owner;
        activity.runOnUiThread(new ViewUpdateTask(activity, url, attempted, (TextView) target, uploaded));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 4) {
            String lensId = String.valueOf(newValue);
            Logger2.log(2, "Settings: main lens = " + lensId);
            CameraPrefs.forceTunable = true;
            CameraController.setMainLens((Context) target, lensId);
            return true;
        }
        String key = (String) target;
        Logger2.log(2, "Settings: " + key + " = " + newValue);
        // Recording the location needs a location permission: ask for it when the switch goes on.
        if ("pref_camera_recordlocation_key".equals(key) && Boolean.TRUE.equals(newValue)) {
            SettingsFragment fragment = (SettingsFragment) owner;
            Context ctx = fragment.requireContext();
            if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                fragment.folderPickerLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        }
        return true;
    }

    /** Kind 3: the lens's own name, or its type label while it has none. */
    @Override
    public CharSequence provideSummary(Preference preference) {
        String name = ((EditTextPreference) preference).getText();
        if (name == null || name.isEmpty()) {
            return ((LensDetailFragment) owner).getString(LensInfo.getLensTypeLabelRes(((LensInfo) target).lensType));
        }
        return name;
    }

    /**
     * Kind 1: "save as" under name. The current settings go into a new preset file, which becomes
     * the chosen preset, and target (the adjustments sheet) takes it on.
     */
    @Override
    public void accept(String name) {
        java.io.File file = Breadcrumbs.exportProfileJson(Breadcrumbs.uniqueJsonFile(Breadcrumbs.getConfigsDirectory(),
                Breadcrumbs.toJsonFileName(name)), name);
        if (file == null) {
            CameraActivity.onProfileSaved((CameraActivity) ((MultiRoleHolder) owner).second, null,
                    (AdjustmentsBottomSheet) target);
            return;
        }
        CameraPrefs.setSelectedProfile(file.getName());
        ((StringCallback) target).accept(file.getAbsolutePath());
    }
}
