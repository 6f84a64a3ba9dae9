/*
 * Records the tapped item as the ChoiceDialog's selection, clears its pending index to -1 and
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {

    public final ChoiceDialog dialog;

    public DialogClickListener3(ChoiceDialog choiceDialog) {
        this.dialog = choiceDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ChoiceDialog choiceDialog = this.dialog;
        choiceDialog.selectedIndex = i;
        choiceDialog.pendingIndex = -1;
        dialogInterface.dismiss();
    }
}
