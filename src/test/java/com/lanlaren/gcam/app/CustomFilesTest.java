/*
 * Drives the settings screen through an import-and-delete cycle for an AWB calibration file. The
 * test writes a file in the cache, answers the ACTION_OPEN_DOCUMENT request with that file's URI
 * through Robolectric's activity shadow, and expects the copy as imported.txt in the
 * awb_calibration folder. It then opens the delete dialog, ticks the first check box in its view
 * tree, confirms, and expects the file gone. Preference taps go through
 * SettingsNavigationTest.click.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Job 7: a file picked in the document picker lands in its folder, and can be deleted again. */
@RunWith(RobolectricTestRunner.class)
public class CustomFilesTest {
    @Test
    public void importedAwbFileCanBeDeleted() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsNavigationTest.click(activity, "custom_files");

        // Only the imported file's existence is checked later, not how its text line is read.
        File picked = new File(activity.getCacheDir(), "office_wb.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("WB_RG = new float[] { 1.1, 1.2 }".getBytes(StandardCharsets.UTF_8));
        }
        SettingsNavigationTest.click(activity, "awb_import");
        // Takes the request that the awb_import tap started, so the result below answers that same
        // intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_OPEN_DOCUMENT.equals(request.getAction()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Runs the work the result handler posted before the file is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        File imported = new File(new File(activity.getExternalFilesDir(null), "awb_calibration"), "imported.txt");
        assertTrue(imported.isFile());

        SettingsNavigationTest.click(activity, "awb_delete");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's rows have no id here, so the whole decor view is searched.
        CheckBox first = findCheckBox(dialog.getWindow().getDecorView());
        first.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(imported.exists());
    }

    /**
     * Depth-first, the view itself before its children, children in index order; returns the first
     * CheckBox met, or null when there is none. For a group holding [TextView,
     * LinearLayout[CheckBox]] the nested CheckBox is returned.
     */
    private static CheckBox findCheckBox(android.view.View view) {
        if (view instanceof CheckBox) return (CheckBox) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
