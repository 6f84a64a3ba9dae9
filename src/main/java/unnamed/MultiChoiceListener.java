/*
 * Keeps a SelectionDialog's selected set in step with its multi-choice list. Checking row i adds
 * that item's string, and unchecking removes it.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final SelectionDialog dialog;

    public MultiChoiceListener(SelectionDialog selectionDialog) {
        this.dialog = selectionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        SelectionDialog selectionDialog = dialog;
        HashSet hashSet = selectionDialog.selectedItems;
        if (z) {
            boolean wasChanged = selectionDialog.changed;
            Object entry = selectionDialog.items[i].toString();
            // The OR makes changed sticky. Checking an item that is already in the set adds
            // nothing and returns false, which leaves an earlier true in place. Removing an item
            // that is absent behaves the same way.
            selectionDialog.changed = wasChanged | hashSet.add(entry);
            return;
        }
        boolean wasChanged = selectionDialog.changed;
        Object entry = selectionDialog.items[i].toString();
        selectionDialog.changed = wasChanged | hashSet.remove(entry);
    }
}
