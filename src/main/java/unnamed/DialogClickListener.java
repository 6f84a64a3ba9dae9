/*
 * Handles dialog button clicks for three actions chosen by an int. Action 0 works on an account
 * sheet: it signs the user in or starts an email check. Action 1 opens the update download page.
 * Any other action records that an update was skipped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lanlaren.gcam.ui.account.AccountSheet;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The target's type must match the action: AccountSheet for 0, Activity for 1 and
     * SheetController for anything else, or the cast throws ClassCastException.
     */
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                AccountSheet host = (AccountSheet) this.target;
                String key = SessionManager.getToken();
                // An empty token sends the user to sign-in. Otherwise the delete row is disabled
                // and the email check is executed with the token.
                if (key.isEmpty()) {
                    host.startSignIn();
                } else {
                    host.deleteRow.setEnabled(false);
                    Context ctx = host.requireContext();
                    JsonRequests.execute(new TypedHolder(2, host), new EmailCheckRequest(3, ctx, key));
                }

                return;
            case 1:
                Activity activity = (Activity) this.target;
                CameraDiagnostics.openUpdateDownloadPage(activity);
                return;
            // Every other action ends here, including the 2 that the update dialog's skip button
            // passes. The latest version is stored as skipped only when both the update info and
            // its version are non-null, but the info is cleared and status 1 is set in every case.
            default:
                AppUpdater updater = ((SheetController) this.target).updater;
                UpdateEvent updateInfo = updater.updateInfo;
                if (updateInfo != null) {
                    String version = updateInfo.latestVersion;
                    if (version != null) {
                        CameraPrefs.prefs.edit().putString("pref_update_skipped_version_key", version).apply();
                    }
                }

                updater.updateInfo = null;
                updater.setStatus(1);
        }

    }
}
