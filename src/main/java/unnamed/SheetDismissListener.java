package unnamed;

import android.content.DialogInterface;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final SheetController owner;

    public SheetDismissListener(SheetController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // After dismissal the owner holds no dialog or its views; all three are set to null.
        SheetController owner = this.owner;
        owner.dialog = null;
        owner.messageView = null;
        owner.versionView = null;
    }
}
