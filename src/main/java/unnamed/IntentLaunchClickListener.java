/*
 * Launches a stored intent for result with request code 2 when a dialog button is clicked, through
 * either a GoogleApiActivity or an ActivityResultStarter chosen by mode, and then dismisses the
 * dialog.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class IntentLaunchClickListener implements DialogInterface.OnClickListener {
    // 0 = target is a GoogleApiActivity, otherwise an ActivityResultStarter
    public final int mode;
    public final Intent intent;
    public final Object target;

    public IntentLaunchClickListener(Intent intent, Object target, int mode) {
        this.mode = mode;
        this.intent = intent;
        this.target = target;
    }

    /**
     * A null intent launches nothing; any mode other than 0 takes the ActivityResultStarter path.
     */
    public final void launchIntent() {
        Intent intent;
        switch (mode) {
            case 0:
                intent = this.intent;
                if (intent != null)
                    ((GoogleApiActivity) this.target).startActivityForResult(intent, 2);
                break;
            default:
                intent = this.intent;
                if (intent != null)
                    ((ActivityResultStarter) this.target).startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A missing target activity is swallowed on every device, and the finally block dismisses
        // the dialog whether the launch succeeded, found no activity or had no intent.
        try {
            launchIntent();
        } catch (ActivityNotFoundException activityNotFoundException) {
            if (Build.FINGERPRINT.contains("generic"))
                return;
        } finally {
            dialog.dismiss();
        }
    }
}
