/*
 * On a dialog click, pairs files with checkBoxes by index and passes the checked files to the
 * callback in list order; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 过滤掉未勾选的文件，将结果传递给回调函数。
 */
public final class FileSelectionDialogListener implements DialogInterface.OnClickListener {

    public final List files;
    public final CheckBox[] checkBoxes;
    public final FileCalibrationCallback callback;

    public FileSelectionDialogListener(List list, CheckBox[] checkBoxes, FileCalibrationCallback callback) {
        this.files = list;
        this.checkBoxes = checkBoxes;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList selectedFiles = new ArrayList();
        // Iterates over files, so checkBoxes must be at least as long; a shorter array throws
        // ArrayIndexOutOfBoundsException, and with nothing checked the callback gets an empty
        // list.
        for (int i2 = 0; i2 < this.files.size(); i2++) {
            // 如果选中该复选框，则将对应的文件添加到结果列表中
            if (this.checkBoxes[i2].isChecked()) {
                selectedFiles.add((File) this.files.get(i2));
            }
        }
        callback.accept(selectedFiles);
    }

}
