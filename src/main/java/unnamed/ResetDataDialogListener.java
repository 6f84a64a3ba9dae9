package unnamed;

import android.content.DialogInterface;

import com.lanlaren.gcam.app.ResetDataActivity;

/** The reset screen is only its dialog: when the dialog is cancelled, the screen finishes. */
public final class ResetDataDialogListener implements DialogInterface.OnCancelListener {
    public final ResetDataActivity activity;

    public ResetDataDialogListener(ResetDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
