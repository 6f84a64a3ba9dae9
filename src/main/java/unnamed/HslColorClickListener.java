package unnamed;

import android.view.View;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * A color swatch of the HSL panel: selects that color for the three HSL sliders.
 */
public final class HslColorClickListener implements View.OnClickListener {

    public final int index;
    public final View root;
    public final AdjustmentsBottomSheet sheet;

    public HslColorClickListener(int index, View root, AdjustmentsBottomSheet sheet) {
        this.index = index;
        this.root = root;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        sheet.hslSelection = index;
        CameraPrefs.runAsTunable(new AdjustmentsBindTask(1, root, sheet));
    }
}
