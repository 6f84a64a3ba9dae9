package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lanlaren.gcam.R;

/** Job 1: the settings screen pushes a row's sub-screen and the back arrow pops it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNavigationTest {
    static Fragment current(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks a row of the screen on top, as a tap does, and lets the transaction run. */
    static void click(SettingsActivity activity, String key) {
        Preference row = ((PreferenceFragmentCompat) current(activity)).findPreference(key);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowOpensItsScreenAndBackArrowReturns() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(current(activity) instanceof SettingsFragment);

        click(activity, "advanced");
        assertTrue(current(activity) instanceof AdvancedSettingsFragment);
        assertEquals("Advanced", activity.toolbar.getTitle().toString());

        // The toolbar's only image button is its back arrow.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof SettingsFragment);
        assertEquals("Settings", activity.toolbar.getTitle().toString());
    }
}
