/*
 * Serves as a preference change listener, a window-insets listener and a LUT list loader, with
 * mode choosing the behaviour. As a preference listener, mode 3 sets a tunable flag, mode 7
 * switches the night theme, and every other mode applies an app language; every change is
 * accepted. loadLutCategories fetches either the LUT panel categories (mode 4), which are also
 * cached in memory and in a file, or the first page of popular LUT presets. As an insets listener,
 * it pads the view's bottom by the system bars and display cutout.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsChangeListener3 implements Preference.OnPreferenceChangeListener, OnApplyWindowInsetsListener {

	public final int mode;

	public SettingsChangeListener3(int mode) {
		this.mode = mode;
	}

	public SettingsChangeListener3(Context context, int mode) {
		this.mode = mode;
	}

	public static final SettingsChangeListener3 INSTANCE_12 = new SettingsChangeListener3(12);
	public static final SettingsChangeListener3 INSTANCE_13 = new SettingsChangeListener3(13);
	public static final SettingsChangeListener3 INSTANCE_14 = new SettingsChangeListener3(14);
	public static final SettingsChangeListener3 INSTANCE_15 = new SettingsChangeListener3(15);
	public static final SettingsChangeListener3 INSTANCE_16 = new SettingsChangeListener3(16);

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		switch (mode) {
			case 3:
				CameraPrefs.forceTunable = true;
				break;
			case 7:
				String mode = String.valueOf(value);
				Logger2.log(2, "Settings: theme mode \u2192", mode);

				int nightMode;
				// "light" maps to 1 and "dark" to 2, and any other value to -1. These are
				// AppCompat's MODE_NIGHT_NO, MODE_NIGHT_YES and MODE_NIGHT_FOLLOW_SYSTEM.
				if ("light".equals(mode)) {
					nightMode = 1;
				} else {
					nightMode = "dark".equals(mode) ? 2 : -1;
				}

				AppCompatDelegate.setDefaultNightMode(nightMode);
				break;
			default:
				String language = String.valueOf(value);
				Logger2.log(2, "Settings: app language \u2192", language);

				LocaleListCompat locale;
				// "system" gives an empty list, which makes the app follow the system language.
				// Anything else is read as language tags, with commas separating several.
				if ("system".equals(language)) {
					locale = LocaleListCompat.getEmptyLocaleList();
				} else {
					locale = LocaleListCompat.forLanguageTags(language);
				}

				// On API 33 and above, locales go through the platform locale manager. Below 33,
				// AppCompat keeps and applies the list.
				AppCompatDelegate.setApplicationLocales(locale);
				break;
		}
		// Returning true lets the preference store the new value.
		return true;
	}

	public ArrayList loadLutCategories() throws IOException, JSONException, ErrorResult {
		switch (mode) {
			case 4: {
				// The response must hold a categories array; without one, the load fails with
				// ErrorResult code 0.
				JSONObject response4 = BackgroundExecutor.request("/process-list", null);
				JSONArray categoriesArray = response4.optJSONArray("categories");
				if (categoriesArray == null) {
					throw new ErrorResult(0, "Malformed LUT panel response");
				}
				String json = categoriesArray.toString();

				// The cache fields and the file are updated under the AppUtils class lock, so
				// concurrent loads cannot interleave the write and the rename.
				synchronized (AppUtils.class) {
					AppUtils.cachedLutPanel = json;
					AppUtils.lutPanelLoaded = true;

					File cacheFile = new File(CameraUtils.getAppFilesDir(), "lut_panel.json");
					File tmpFile = new File(cacheFile.getAbsolutePath() + ".tmp");

					writeCache: {
						// Writing to a .tmp file and then renaming keeps a half-written cache from
						// replacing the old file. A failed write deletes the temp file and skips
						// the rename, but the in-memory cache stays set.
						try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
							fos.write(json.getBytes(StandardCharsets.UTF_8));
							fos.flush();
						} catch (Exception e) {
							Logger2.log(3, "LutPanelCache: cache write failed: " + e);
							tmpFile.delete();
							break writeCache;
						}

						// The old file is deleted first because renameTo is not guaranteed to
						// replace an existing file; a failed rename is only logged.
						cacheFile.delete();
						if (!tmpFile.renameTo(cacheFile)) {
							Logger2.log(3, "LutPanelCache: cache rename failed: " + tmpFile);
						}
					}
				}
				// Parsing uses the fetched array after its string form has been cached.
				return ItemCategory.parseCategories(categoriesArray);
			}
			default: {
				// Only page 1 of popular presets is fetched. When has_more is true, the loaded
				// count and the server's total are logged, and the rest stays unloaded.
				JSONObject response3 = BackgroundExecutor.request("/list", "type=popular&page=1");
				JSONArray listArray = response3.optJSONArray("list");
				ArrayList filters = LutPreset.parse(listArray);

				if (response3.optBoolean("has_more", false)) {
					Logger2.log(2, "LutStore: browse page 1 \u2192 " + filters.size() + " of "
							+ response3.optInt("total", 0) + " (rest not loaded)");
				}

				return filters;
			}
		}
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
		// Only the bottom padding is replaced, using the bottom inset of the system bars and
		// cutout combined. The insets are returned unchanged, so children still receive them.
		v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
		return insets;
	}
}
