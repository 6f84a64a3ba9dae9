package unnamed;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The update check's callback on one activity: AppUpdater hands it each status (SwitchRunnable
 * kind 1), and it shows the "checking" dialog of a manual check, toasts and the update dialog.
 */
public final class SheetController {
    public final Activity host;
    public final AppUpdater updater;
    /** A manual check: shows a "checking" dialog first and toasts for up to date or failed. */
    public boolean verbose;
    /** The "checking" dialog of a manual check, then the update dialog. */
    public AlertDialog dialog;
    public TextView messageView;
    public TextView versionView;

    public SheetController(Activity host, AppUpdater updater) {
        this.host = host;
        this.updater = updater;
    }

    /** Closes the "checking" dialog of a manual check once its result is in. */
    public void clearPending() {
        if (verbose && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
