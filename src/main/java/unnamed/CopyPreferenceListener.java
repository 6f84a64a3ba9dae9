/*
 * Offers a copy entry in a preference's context menu and copies the preference's g() text to the
 * clipboard. The menu entry appears only when F is set and that text is non-empty. A click reads
 * the text again, stores it under the label "Preference" and shows a short toast that includes it.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;

import com.lanlaren.gcam.R;

/**
 * 为偏好设置提供“复制”上下文菜单
 */
public final class CopyPreferenceListener implements View.OnCreateContextMenuListener,
        MenuItem.OnMenuItemClickListener {

    public final Preference preference;

    public CopyPreferenceListener(Preference pref) {
        preference = pref;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Preference pref = preference;
        CharSequence summary = pref.g();
        // Returning without adding items leaves the menu empty, so nothing can be copied.
        if (pref.F && !TextUtils.isEmpty(summary)) {
            menu.setHeaderTitle(summary);
            menu.add(0, 0, 0, R.string.copy).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Preference pref = preference;
        ClipboardManager manager = (ClipboardManager) pref.c.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence summary = pref.g();
        // The text is re-read here, so the clipboard gets the value at click time, not the value
        // from when the menu opened.
        manager.setPrimaryClip(ClipData.newPlainText("Preference", summary));

        Context context = pref.c;
        String text = context.getString(R.string.preference_copied, summary);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        // Returning true marks the click as handled.
        return true;
    }
}
