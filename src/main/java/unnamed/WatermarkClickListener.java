/*
 * Chooses one action per kind; any kind other than 0 or 1 falls to the default branch and opens
 * the text dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.watermark.AboutWatermarkSheet;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;

/**
 * Watermark sheet buttons: kind 0 closes the sheet, kind 1 opens the watermark info sheet, kind 2
 * asks for the custom watermark text.
 */
public final class WatermarkClickListener implements View.OnClickListener {

    public final WatermarkSheet sheet;
    public final int kind;

    public WatermarkClickListener(WatermarkSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                sheet.dismiss();
                break;
            case 1:
                // The info sheet goes on the parent fragment manager under the tag
                // "about_watermark".
                new AboutWatermarkSheet().show(sheet.getParentFragmentManager(), "about_watermark");
                break;
            default: {
                EditText input = new EditText(v.getContext());
                // This id is how TextRowClickListener finds the field in the dialog when OK is
                // pressed.
                input.setId(R.id.watermark_text_input);
                input.setSingleLine(true);
                input.setText(CameraPrefs.getWatermarkText());
                // OK hands off to the sheet's textRowClickListener; Cancel has no listener and
                // only closes the dialog, discarding the edit.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(R.string.watermark_text_title)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, sheet.textRowClickListener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }
        }
    }
}
