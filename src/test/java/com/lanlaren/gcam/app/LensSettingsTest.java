package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import stubs.camera.DeviceStandIn;
import unnamed.CameraPrefs;

/** Job 5: a lens row opens the lens's details, and a lens renamed there shows its new name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
public class LensSettingsTest {
    @Test
    public void renamedLensShowsItsNewName() {
        // The scan must run before the settings screen is built, or the list has no lens rows.
        scanLenses();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        SettingsNavigationTest.click(activity, "lenses");
        // A row's title is the lens name followed by its zoom in parentheses.
        assertEquals("Main (1.0x)", ((PreferenceFragmentCompat) SettingsNavigationTest.current(activity))
                .findPreference("lens_nav_0").getTitle().toString());

        SettingsNavigationTest.click(activity, "lens_nav_0");
        LensDetailFragment detail = (LensDetailFragment) SettingsNavigationTest.current(activity);
        LensInfoPreference card = (LensInfoPreference) detail.getPreferenceScreen().getPreference(0);
        assertTrue(card.infoItems.contains(Map.of("title", "Focal length", "value", "4.70 mm")));

        // The override key is built from lens id "0" and the field "name".
        EditTextPreference name = detail.findPreference(CameraPrefs.buildLensOverrideKey("0", "name"));
        assertEquals("Main", name.getSummary().toString());
        // As a user edit does, the text is stored only when the change listener accepts it; the
        // summary then shows the new name.
        if (name.callChangeListener("Tele")) name.setText("Tele");
        assertEquals("Tele", name.getSummary().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Idling after back lets the lens list rebuild, so its row reads "Tele (1.0x)".
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tele (1.0x)", ((PreferenceFragmentCompat) SettingsNavigationTest.current(activity))
                .findPreference("lens_nav_0").getTitle().toString());
    }

    @Test
    public void uncheckedLensIsHiddenAndNoLongerTheMainLens() {
        scanLenses();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lens 2 is made the main lens first, so clearing it can be seen.
        CameraPrefs.prefs.edit().putString("pref_main_lens_id_key", "2").apply();
        SettingsNavigationTest.click(activity, "lenses");
        PreferenceFragmentCompat lenses = (PreferenceFragmentCompat) SettingsNavigationTest.current(activity);

        MultiSelectListPreference visible = lenses.findPreference("pref_camera_id_list_key");
        // Leaving only "0" in the visible set must be accepted, mark lens 2 hidden, hide its row
        // and empty the main lens choice.
        assertTrue(visible.callChangeListener(new HashSet<>(Arrays.asList("0"))));
        assertTrue(CameraPrefs.prefs.getBoolean(CameraPrefs.buildLensOverrideKey("2", "hidden"), false));
        assertFalse(lenses.findPreference("lens_nav_2").isVisible());
        assertEquals("", ((ListPreference) lenses.findPreference("pref_main_lens_id_key")).getValue());
    }

    /** The device has an ultra wide lens "2" beside the main lens "0"; the camera screen, granted the camera, scans them. */
    private static void scanLenses() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStandIn.addCameras(app);
        DeviceStandIn.addBackLens(app, "2", 2.2f);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The grant comes after the activity has asked, so its request is answered by hand; new
        // int[n] is all 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Lets the scan the granted camera started run to its end.
        DeviceStandIn.settle(camera);
    }
}
