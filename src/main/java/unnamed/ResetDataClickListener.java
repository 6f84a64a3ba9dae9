/*
 * Handles the two buttons of the reset-data dialog, chosen by the action given at construction.
 * Action 0 closes the activity. Any other action asks ActivityManager to wipe the app's user data.
 * When that cannot run or is refused, it logs, shows a long toast and closes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.ResetDataActivity;

public final class ResetDataClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ResetDataActivity activity;

    public ResetDataClickListener(ResetDataActivity resetDataActivity, int i) {
        this.action = i;
        this.activity = resetDataActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.action;
        ResetDataActivity resetDataActivity = this.activity;
        switch (i) {
            case 0:
                resetDataActivity.finish();
                return;
            default:
                ActivityManager activityManager = resetDataActivity.getSystemService(ActivityManager.class);
                if (activityManager == null) {
                    // Level 4 is used for both failure paths and level 2 for the attempt itself.
                    Logger2.log(4, "ResetData: ActivityManager unavailable, nothing was cleared");
                    Toast.makeText(resetDataActivity, R.string.reset_data_failed, 1).show();
                    resetDataActivity.finish();
                    return;
                }
                Logger2.log(2, "ResetData: clearApplicationUserData()");
                // A false return means the system declined the wipe, so the user is told and the
                // activity closes.
                if (!activityManager.clearApplicationUserData()) {
                    Logger2.log(4, "ResetData: clearApplicationUserData() refused");
                    Toast.makeText(resetDataActivity, R.string.reset_data_failed, 1).show();
                    resetDataActivity.finish();
                    return;
                }
                // On success the activity is left open, since the system stops the app's process
                // once its data is wiped.
                return;
        }
    }
}
