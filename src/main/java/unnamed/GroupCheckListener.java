package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * The adjustments sheet's edit target: the current lens, or all lenses of the mode (global). The
 * sliders then show and write that scope's values.
 */
public final class GroupCheckListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final AdjustmentsBottomSheet sheet;
    public final View root;
    public final int kind;

    public GroupCheckListener(AdjustmentsBottomSheet sheet, View root, int kind) {
        this.sheet = sheet;
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) return;
        CameraPrefs.tunableMode = checkedId != R.id.btn_target_lens;
        Logger2.log(2, "Adjustments: editing " + (CameraPrefs.tunableMode ? "global" : CameraPrefs.profile));
        CameraPrefs.runAsTunable(new AdjustmentsBindTask(0, root, sheet));
        sheet.runRefreshers();
        if (sheet.tunableRefresher != null) {
            sheet.tunableRefresher.run();
        }
    }
}
