package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;

/**
 * OK of the watermark text dialog: hands the typed text to the sheet's text callback.
 */
public final class TextRowClickListener implements DialogInterface.OnClickListener {

    public final WatermarkSheet sheet;

    public TextRowClickListener(WatermarkSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText input = ((Dialog) dialog).findViewById(R.id.watermark_text_input);
        StringCallback callback = new DispatchTask2(0, sheet);
        callback.accept(input.getText().toString());
    }
}
