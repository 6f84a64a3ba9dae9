/*
 * Forwards every editor action from the field to the settings sheet's sensor-mode input handler,
 * passing the edit text and text view it was built with. Returning false leaves the action
 * unconsumed, so its default handling still runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

public final class SettingsEditorActionListener implements TextView.OnEditorActionListener {

	public final SettingsBottomSheet sheet;
	public final EditText editText;
	public final TextView textView;

	public SettingsEditorActionListener(SettingsBottomSheet sheet, EditText editText, TextView textView) {
		this.sheet = sheet;
		this.editText = editText;
		this.textView = textView;
	}

	@Override
	public final boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
		sheet.applySensorModeInput(editText, textView);
		return false;
	}
}
