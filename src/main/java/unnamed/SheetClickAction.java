package unnamed;

import android.view.View;

import com.lanlaren.gcam.ui.FaceRetouchAdvancedSheet;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Buttons inside the settings sheet's pages: 0 resets the developer page, 1 (the beauty row's
 * help button) opens the advanced face retouch sheet.
 */
public final class SheetClickAction implements View.OnClickListener {

    public final SettingsBottomSheet sheet;
    public final int kind;

    public SheetClickAction(SettingsBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ResetClickListener.resetPage(sheet, "Dev");
                break;
            default:
                new FaceRetouchAdvancedSheet().show(sheet.getParentFragmentManager(), "face_retouch_advanced");
                break;
        }
    }
}
