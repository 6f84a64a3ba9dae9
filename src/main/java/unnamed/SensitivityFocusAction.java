/*
 * The sheet applies what was typed in input, together with its label, only when the field loses
 * focus.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Applies the typed sensor mode when its input loses focus.
 */
public final class SensitivityFocusAction implements View.OnFocusChangeListener {

    public final SettingsBottomSheet sheet;
    public final EditText input;
    public final TextView label;

    public SensitivityFocusAction(SettingsBottomSheet sheet, EditText input, TextView label) {
        this.sheet = sheet;
        this.input = input;
        this.label = label;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing, so a half-typed value is not applied while the user is still
        // editing.
        if (!hasFocus) {
            sheet.applySensorModeInput(input, label);
        }
    }
}
