/*
 * Handles content dropped onto views. Each handler first requests drag-and-drop permissions for
 * the event and wraps its ClipData in a builder with flags 3. The builder is MultiHolder on API 31
 * and later and InsetsHolder on earlier versions. The built result is passed to tx0.g together
 * with the target view. The TextView variant first moves the caret to the drop point inside a
 * batch edit, so the insertion lands where the drop occurred.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DragDropHelper {
    public static boolean handleDropIntoTextView(DragEvent event, TextView view, Activity activity) {
        // Requesting permissions before reading the clip lets the receiver open any content URIs
        // the drag carries.
        activity.requestDragAndDropPermissions(event);
        // The offset is taken from the drop coordinates, so the caret and the insertion land under
        // the drop point rather than at the old selection.
        int offsetForPosition = view.getOffsetForPosition(event.getX(), event.getY());
        // Batching groups the caret move and the insertion into one edit. The finally block ends
        // the batch even if the insertion throws.
        view.beginBatchEdit();
        try {
            Selection.setSelection((Spannable) view.getText(), offsetForPosition);
            ClipData clipData = event.getClipData();
            ContentBuilder builder;
            if (Build.VERSION.SDK_INT >= 31) {
                builder = new MultiHolder(clipData, 3);
            } else {
                InsetsHolder insetsHolder = new InsetsHolder();
                builder = insetsHolder;
                insetsHolder.clip = clipData;
                insetsHolder.flags = 3;
            }
            tx0.g(view, builder.build());
            // The drop is always reported as consumed.
            return true;
        } finally {
            view.endBatchEdit();
        }
    }

    public static boolean handleDropIntoView(DragEvent event, View view, Activity activity) {
        activity.requestDragAndDropPermissions(event);
        ClipData clipData = event.getClipData();
        ContentBuilder builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new MultiHolder(clipData, 3);
        } else {
            InsetsHolder insetsHolder = new InsetsHolder();
            builder = insetsHolder;
            insetsHolder.clip = clipData;
            insetsHolder.flags = 3;
        }
        tx0.g(view, builder.build());
        return true;
    }
}
