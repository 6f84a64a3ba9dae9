/*
 * Handles the three buttons of a CrashActivity, chosen by the action code given at construction.
 * Code 0 opens the system app-details screen for this package, code 1 closes the activity, and any
 * other code copies the stored crash details to the clipboard and then closes.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CrashActivity;

public final class CrashClickListener implements View.OnClickListener {
    public final int action;
    public final CrashActivity activity;

    public CrashClickListener(CrashActivity crashActivity, int i) {
        this.action = i;
        this.activity = crashActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        CrashActivity crashActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = CrashActivity.defaultCode;
                crashActivity.getClass();
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", crashActivity.getPackageName(), null));
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which starts the settings screen
                    // as its own task.
                    intent.addFlags(268435456);
                    crashActivity.startActivity(intent);
                    return;
                } catch (Exception ex) {
                    Logger2.log(3, CameraUtils2.concatException("CrashActivity: open app info failed: ", ex));
                    Toast.makeText(crashActivity, R.string.crash_app_info_unavailable, 0).show();
                    return;
                }
            case 1:
                int i3 = CrashActivity.defaultCode;
                crashActivity.finish();
                return;
            default:
                String str = crashActivity.crashDetails;
                // The copy only happens once crashDetails is non-null and non-empty. Otherwise a
                // short "not ready" toast appears and the activity stays open, so the user can try
                // again.
                if (str != null && !str.isEmpty()) {
                    ((ClipboardManager) crashActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("GCamAGC crash", str));
                    // Toast duration 1 is LENGTH_LONG and 0 is LENGTH_SHORT. The long toast shows
                    // the copied text through a format string.
                    Toast.makeText(crashActivity, crashActivity.getString(R.string.crash_link_copied, str), 1).show();
                    crashActivity.finish();
                    return;
                }
                Toast.makeText(crashActivity, R.string.crash_link_not_ready, 0).show();
                return;
        }
    }
}
