/*
 * Turns a click on one option of a choice row into a selection: the sheet sets the row up again
 * with this index as the chosen one, using the two backgrounds and the value label's id, and then
 * the callback gets the index and its label.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * One option of a settings choice row: selects it in the row and reports its index and label.
 */
public final class ChoiceClickListener implements View.OnClickListener {

    public final SettingsBottomSheet sheet;
    public final int[] ids;
    public final View row;
    public final int index;
    public final int selectedBg;
    public final int normalBg;
    public final TextView valueLabel;
    public final String[] labels;
    public final MessageCallback callback;

    public ChoiceClickListener(SettingsBottomSheet sheet, int[] ids, View row, int index, int selectedBg, int normalBg,
            TextView valueLabel, String[] labels, MessageCallback callback) {
        this.sheet = sheet;
        this.ids = ids;
        this.row = row;
        this.index = index;
        this.selectedBg = selectedBg;
        this.normalBg = normalBg;
        this.valueLabel = valueLabel;
        this.labels = labels;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // Without a value label the sheet gets View.NO_ID in place of a label id.
        sheet.setupChoiceRow(row, ids, labels, valueLabel != null ? valueLabel.getId() : View.NO_ID, index,
                selectedBg, normalBg);
        // index must lie within labels.
        callback.onMessage(index, labels[index]);
    }
}
