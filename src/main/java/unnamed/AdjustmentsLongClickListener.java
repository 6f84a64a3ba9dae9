/*
 * A long press on a profile file in the adjustments sheet adds that file's name to the selected
 * set. It then refreshes the title and runs the given layout callback.
 */
package unnamed;

import android.view.View;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;
import java.util.AbstractCollection;

public final class AdjustmentsLongClickListener implements View.OnLongClickListener {
    public final AdjustmentsLayoutTask callback;
    public final AdjustmentsBottomSheet sheet;
    public final File file;
    public AdjustmentsLongClickListener(AdjustmentsBottomSheet sheet, File file, AdjustmentsLayoutTask callback) {
        this.sheet = sheet;
        this.file = file;
        this.callback = callback;
    }
    @Override
    public final boolean onLongClick(View v) {
        AdjustmentsBottomSheet sheet1 = this.sheet;
        AbstractCollection collection1 = sheet1.selectedProfiles;
        // The first long press switches selection mode on and drops stale entries. Later presses
        // while selecting only add names.
        if (!sheet1.selectionMode) {
            sheet1.selectionMode = true;
            collection1.clear();
        }
        collection1.add(file.getName());
        sheet1.updateTitle();
        callback.run();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
