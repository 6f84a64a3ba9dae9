/*
 * Dialog fragment that forwards cancel events to an optional listener and supplies its dialog from
 * one of two sources. A dialog set beforehand in the field dialog is returned as is. Otherwise the
 * fragment turns off its own dialog display and builds one empty AlertDialog on first use, then
 * reuses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancelableDialogFragment extends DialogFragment {
    public AlertDialog alertDialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    public CancelableDialogFragment() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no listener set, a cancel is ignored.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity;
        if (this.dialog != null) {
            return this.dialog;
        }
        // setShowsDialog(false) runs only on this fallback path, never when a preset dialog is
        // returned.
        setShowsDialog(false);
        if (this.alertDialog == null) {
            activity = getActivity();
            // Fails fast when the fragment has no activity, since the builder needs a context.
            CameraUtils.checkNotNull(activity);
            this.alertDialog = new AlertDialog.Builder(activity).create();
        }
        return this.alertDialog;
    }

    public CancelableDialogFragment(int i) {
    }
}
