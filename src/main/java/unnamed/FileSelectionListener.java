/*
 * Maps a checked radio button to a file, hands the file to a consumer, then closes the dialog.
 */
package unnamed;

import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

public final class FileSelectionListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    public final ArrayList files;
    public final Consumer onSelected;
    public final AlertDialog dialog;

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // Checked id i selects files[i - 1], so id 1 picks the first file. Ids outside 1..size,
        // such as -1 when the group is cleared, are ignored and leave the dialog open.
        if (i - 1 >= 0 && i - 1 < files.size())
        {
            File file = (File)files.get(i - 1);
            onSelected.accept(file);
            dialog.dismiss();
        }
    }

    public FileSelectionListener(ArrayList arraylist, Consumer consumer, AlertDialog alertdialog2)
    {
        files = arraylist;
        onSelected = consumer;
        dialog = alertdialog2;
    }
}
