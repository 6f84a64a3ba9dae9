/*
 * Coerces each clip item to text and writes it into the TextView's Editable. The first item with
 * text replaces the current selection, and each later one is inserted after a newline at the
 * selection end. Payloads with source 2 come back unchanged; in every other case null is returned.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

/**
 * 将接收到的剪贴内容插入 TextView。
 */
public final class ReceiveContentHelper {

    public static ContentInfo2 onReceiveContent(
            View view,
            ContentInfo2 payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Objects.toString(payload);
        }
        ContentInfoImpl contentInfoImpl = payload.impl;
        int source = contentInfoImpl.getSource();
        if (source == 2) {
            // 来源为 2 时原样返回，不在此处理
            return payload;
        }
        ClipData clip = contentInfoImpl.getClip();
        int flags = contentInfoImpl.getFlags();

        // Assumes the view is a TextView whose text is Editable; any other view fails these casts.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean hasMimeTypeTextPlain = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemStyledText;
            // 标志位 1：转换为纯文本
            if ((flags & 1) != 0) {
                itemStyledText = item.coerceToText(context);
                if (itemStyledText instanceof Spanned) {
                    itemStyledText = itemStyledText.toString();
                }

            } else {
                itemStyledText = item.coerceToStyledText(context);
            }
            // Items that yield no text are skipped and do not count as the first insertion.
            if (itemStyledText == null) {
                continue;
            }
            if (hasMimeTypeTextPlain) {
                editable.insert(Selection.getSelectionEnd(editable), "\n");
                editable.insert(Selection.getSelectionEnd(editable), itemStyledText);
            } else {
                hasMimeTypeTextPlain = true;
                // Orders and clamps the selection bounds: start 7 and end 3 give 3 and 7, and -1
                // for no selection becomes 0.
                int startSelection = Math.max(0, Math.min(Selection.getSelectionStart(editable),
                        Selection.getSelectionEnd(editable)));
                int endSelection = Math.max(0, Math.max(Selection.getSelectionStart(editable),
                        Selection.getSelectionEnd(editable)));
                // Collapses the selection to its end before the replace, so later items go in at
                // whatever selection end the Editable reports afterwards.
                Selection.setSelection(editable, endSelection);
                editable.replace(startSelection, endSelection, itemStyledText);
            }
        }
        return null;
    }
}
