/*
 * Opens a private shared-preferences file on first use and hands out editors from it. By default
 * the file is named after the package with a _preferences suffix. In batch mode one editor is
 * created and then reused while it stays set, so edits collect for a single commit. Otherwise
 * every call gets a fresh editor. Changing the name drops the cached preferences, so the next read
 * opens the new file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceScreen;

public final class PreferenceStore {

	public String preferenceName;
	public SharedPreferences preferences;
	public boolean batchMode;
	public SharedPreferences.Editor editor;
	public PreferenceScreen screen;
	public PreferenceListener changeListener;
	public PreferenceListener pendingListener;
	public PreferenceListener secondaryListener;
	public final Context context;
	public long timestamp = 0L;

	public PreferenceStore(Context context) {
		this.context = context;
		setPreferenceName(context.getPackageName() + "_preferences");
	}

	public final SharedPreferences.Editor getEditor() {
		if (batchMode) {
			if (editor == null) {
				editor = getPreferences().edit();
			}
			return editor;
		} else {
			return getPreferences().edit();
		}
	}

	public final SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		}

		return preferences;
	}

	public final void setPreferenceName(String name) {
		preferenceName = name;
		preferences = null;
	}
}
