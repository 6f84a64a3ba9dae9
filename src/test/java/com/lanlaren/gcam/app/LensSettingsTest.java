package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubs.camera.DeviceStandIn;
import unnamed.CameraPrefs;
import unnamed.LensFinder;
import unnamed.LensInfo;

/** Job 5: a lens row opens the lens's details, and a lens renamed there shows its new name. */
@RunWith(RobolectricTestRunner.class)
public class LensSettingsTest {
    @Test
    public void renamedLensShowsItsNewName() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DeviceStandIn.addCameras(activity);
        LensFinder.lastEnumerated = new ArrayList<>(Arrays.asList(
                new LensInfo("0", null, 4.7f, 1.0f, "main", 1, 26f, true),
                new LensInfo("2", null, 2.2f, 0.6f, "uw", 0, 14f, false)));

        SettingsNavigationTest.click(activity, "lenses");
        assertEquals("Main (1.0x)", ((PreferenceFragmentCompat) SettingsNavigationTest.current(activity))
                .findPreference("lens_nav_0").getTitle().toString());

        SettingsNavigationTest.click(activity, "lens_nav_0");
        LensDetailFragment detail = (LensDetailFragment) SettingsNavigationTest.current(activity);
        LensInfoPreference card = (LensInfoPreference) detail.getPreferenceScreen().getPreference(0);
        assertTrue(card.infoItems.contains(Map.of("title", "Focal length", "value", "4.70 mm")));

        EditTextPreference name = detail.findPreference(CameraPrefs.buildLensOverrideKey("0", "name"));
        assertEquals("Main", name.getSummary().toString());
        if (name.callChangeListener("Tele")) name.setText("Tele");
        assertEquals("Tele", name.getSummary().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tele (1.0x)", ((PreferenceFragmentCompat) SettingsNavigationTest.current(activity))
                .findPreference("lens_nav_0").getTitle().toString());
    }
}
