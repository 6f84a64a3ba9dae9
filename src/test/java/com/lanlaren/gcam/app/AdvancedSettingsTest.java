/*
 * Opens the settings activity, changes a row on the advanced screen and one on the developer
 * screen, and checks that each change can be read back through CameraPrefs. Screens are reached
 * with SettingsNavigationTest's click helper, which is given a row key, and the shown fragment is
 * read with its current helper.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraPrefs;

/** Job 6: the advanced and developer screens write the prefs that the camera reads. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {
    @Test
    public void advancedAndDeveloperRowsReachTheCameraPrefs() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsNavigationTest.click(activity, "advanced");
        SeekBarPreference quality = ((PreferenceFragmentCompat) SettingsNavigationTest.current(activity))
                .findPreference("pref_jpeg_quality_key");
        // Setting the value on the preference object is enough to change what
        // CameraPrefs.getJpegQuality returns, so the row and the camera read one store.
        quality.setValue(80);
        assertEquals(80, CameraPrefs.getJpegQuality());

        // Back leaves the advanced screen; the looper is idled so that the queued navigation has
        // run before the developer row is looked for.
        activity.getOnBackPressedDispatcher().onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        SettingsNavigationTest.click(activity, "developer");
        SettingsNavigationTest.click(activity, "pref_show_developer_panel_key");
        // The default is false, so a key that was never written fails the check.
        assertTrue(CameraPrefs.prefs.getBoolean("pref_show_developer_panel_key", false));
    }
}
