/*
 * Builds a dialog holding a radio group with one button per file, sets the listener on the group
 * and checks how it reacts to checked ids under Robolectric. An id with no matching file leaves
 * the picked list empty and the dialog open, while a click passes on one file and dismisses the
 * dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileSelectionListenerTest {

    /**
     * The settings sheet's calibration picker: button ids count from 1, so tapping the second
     * button (id 2) hands on the second file and closes the picker; an id past the list changes
     * nothing.
     */
    @Test
    public void checkedFileIsHandedOnAndClosesThePicker() {
        // The application context is wrapped in the app's theme so that the appcompat dialog and
        // the views are built with it.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File("a.txt"), new File("b.txt")));
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < files.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Button i gets id i + 1, so id 2 belongs to files.get(1).
            button.setId(i + 1);
            group.addView(button);
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setView(group).create();
        // The dialog is shown first, or the isShowing checks below could not tell a dismissal from
        // a dialog that never opened.
        dialog.show();
        ArrayList<Object> picked = new ArrayList<>();
        group.setOnCheckedChangeListener(new FileSelectionListener(files, picked::add, dialog));

        // No child has id 3, yet check still reaches the listener.
        group.check(3);
        assertTrue(picked.isEmpty());
        assertTrue(dialog.isShowing());

        // Clicking the second child checks id 2.
        group.getChildAt(1).performClick();
        assertEquals(Arrays.asList(files.get(1)), picked);
        assertFalse(dialog.isShowing());
    }
}
