/*
 * Exercises the rows on the settings root screen by building SettingsActivity, taking its top
 * fragment as SettingsFragment and looking up preferences by key. Most tests call
 * callChangeListener, which runs a row's change handler without a tap. They then check the effect
 * outside the screen: component enabled states, AppCompatDelegate's locales and night mode,
 * CameraPrefs, or the fragment's SoundPool shadow. open() keeps the controller so that a test can
 * later push a configuration change and pick up the recreated activity and fragment.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

import com.lanlaren.gcam.R;

import unnamed.CameraPrefs;

/** Job 2: the root screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRootRowsTest {
    /**
     * Kept so themeAndLanguageApplyAppWide can recreate the activity through configurationChange.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        fragment = (SettingsFragment) SettingsNavigationTest.current(activity);
    }

    @Test
    public void launcherIconSwitchesTheActivityAlias() {
        open();
        ListPreference icon = fragment.findPreference("pref_launcher_icon_key");
        // callChangeListener returns true only when the listener accepts the value, so if "gcam"
        // is refused the test stops here, before the component checks.
        assertTrue(icon.callChangeListener("gcam"));
        PackageManager pm = activity.getPackageManager();
        // Both aliases are checked: choosing "gcam" must enable LauncherGcam and disable
        // LauncherAgc.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, "com.lanlaren.gcam.app.LauncherGcam")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, "com.lanlaren.gcam.app.LauncherAgc")));
    }

    @Test
    public void themeAndLanguageApplyAppWide() {
        open();
        assertTrue(fragment.findPreference("pref_app_language_key").callChangeListener("zh-CN"));
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // The system applies the chosen locale (Robolectric's LocaleManager only keeps it); the screen reads Chinese.
        Configuration chosen = new Configuration(activity.getResources().getConfiguration());
        // The configuration is a copy of the current one, with only its locales replaced by the
        // tags AppCompatDelegate now holds, here "zh-CN".
        chosen.setLocales(LocaleList.forLanguageTags(AppCompatDelegate.getApplicationLocales().toLanguageTags()));
        // The configuration change recreates the activity, so both the activity and the fragment
        // have to be fetched again before the title is read.
        activity = controller.configurationChange(chosen).get();
        fragment = (SettingsFragment) SettingsNavigationTest.current(activity);
        // The title reads in Chinese only if the recreated screen loaded zh-CN resources.
        assertEquals("应用语言", fragment.findPreference("pref_app_language_key").getTitle().toString());
        assertTrue(fragment.findPreference("pref_theme_mode_key").callChangeListener("dark"));
        // The value "dark" must map to MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void locationSwitchGoesOffWhenThePermissionIsRefused() {
        open();
        SwitchPreferenceCompat location = fragment.findPreference("pref_camera_recordlocation_key");
        // The tap turns the switch on and requests permissions; the next assertion shows it stays
        // checked while the request is open.
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array holds two DENIED entries; after idling, both the switch and the stored
        // preference must be off.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(location.isChecked());
        assertFalse(CameraPrefs.isRecordLocationEnabled());
    }

    @Test
    public void shutterTonePlaysOnceLoaded() {
        open();
        ListPreference tone = fragment.findPreference("pref_shutter_tone_key");
        assertTrue(tone.callChangeListener("soft"));
        // The fragment keeps the SoundPool it made for the tone preview in pendingReleasable.
        ShadowSoundPool pool = shadowOf(fragment.pendingReleasable.pool);
        // The tone must not play before loading is reported; notifyResourceLoaded fires the
        // load-complete callback, and only then does the sound play.
        assertFalse(pool.wasResourcePlayed(R.raw.shutter_soft));
        pool.notifyResourceLoaded(R.raw.shutter_soft, true);
        assertTrue(pool.wasResourcePlayed(R.raw.shutter_soft));
    }
}
