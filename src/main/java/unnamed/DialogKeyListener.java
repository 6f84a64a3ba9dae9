package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * Back in the adjustments sheet first ends profile selection; only then does it close the sheet.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final AdjustmentsBottomSheet sheet;

    public DialogKeyListener(AdjustmentsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !sheet.selectionMode) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            sheet.clearProfileSelection();
            sheet.refreshProfiles();
        }
        return true;
    }
}
