/*
 * Registered as the dialog's show listener, it records the starting name, focuses the field, adds
 * itself as a text watcher and runs one check; after that, every edit runs the same check again.
 * The check trims the text, asks the validator for a reason string resource, shows or clears that
 * error on the layout, and turns the positive button on or off.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Checks the name dialog's text while it is typed. The reason the validator gives shows under the
 * field, and Save stays off while the name is empty, refused, or (with noSamePreset) still the name
 * the dialog opened with.
 */
public final class NameInputShowListener implements DialogInterface.OnShowListener, TextWatcher {
    public final AlertDialog dialog;
    public final TextInputEditText nameInput;
    public final NameValidator validator;
    public final boolean noSamePreset;
    public final TextInputLayout nameInputLayout;
    public final Context context;
    public String initialName;

    public NameInputShowListener(AlertDialog dialog, TextInputEditText nameInput, NameValidator validator,
            boolean noSamePreset, TextInputLayout nameInputLayout, Context context) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.validator = validator;
        this.noSamePreset = noSamePreset;
        this.nameInputLayout = nameInputLayout;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Taken when the dialog shows rather than when it is built, so it is the trimmed text the
        // field held on opening.
        initialName = currentName();
        nameInput.requestFocus();
        nameInput.addTextChangedListener(this);
        // This runs once the dialog is showing, so getButton has a button to return, and Save
        // starts in the right state before any typing.
        check();
    }

    private String currentName() {
        Editable text = nameInput.getText();
        return text == null ? "" : text.toString().trim();
    }

    private void check() {
        String name = currentName();
        // An empty name skips the validator and shows no error: for "  ", the trimmed name is ""
        // and reason stays 0, yet Save below is still off.
        int reason = validator == null || name.isEmpty() ? 0 : validator.validate(name);
        nameInputLayout.setError(reason == 0 ? null : context.getString(reason));
        Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Example with noSamePreset: a dialog opened on "Night" where the user types "Night "
        // trims to "Night", which equals initialName, so Save stays off.
        save.setEnabled(!name.isEmpty() && reason == 0 && !(noSamePreset && name.equals(initialName)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
