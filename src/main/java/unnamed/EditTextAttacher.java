/*
 * Moves the owner's text watcher and focus helper from the edit text it last tracked to the one
 * now inside a TextInputLayout, then tells the owner the helper changed.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextAttacher {
    public final ResourceContext owner;

    public EditTextAttacher(ResourceContext textInputLayout) {
        this.owner = textInputLayout;
    }

    public final void attachEditText(TextInputLayout textInputLayout) {
        ResourceContext tiel = this.owner;
        EditTextWatcher watcherAdapter = tiel.watcher;

        // When the same field is already tracked, return here so the watcher is not added twice.
        if (tiel.editText == textInputLayout.getEditText()) return;

        TextView currentEditText = tiel.editText;
        if (currentEditText != null) {
            currentEditText.removeTextChangedListener(watcherAdapter);
            // Clear the focus listener only if it is still the helper's, which leaves any listener
            // set elsewhere untouched.
            if (tiel.editText.getOnFocusChangeListener() == tiel.getHelper().getFocusListener()) {
                tiel.editText.setOnFocusChangeListener(null);
            }
        }

        EditText newEditText = textInputLayout.getEditText();
        tiel.editText = newEditText;

        if (newEditText != null) {
            newEditText.addTextChangedListener(watcherAdapter);
        }

        tiel.getHelper().attachTo(tiel.editText);
        tiel.onHelperChanged(tiel.getHelper());
    }
}
