package unnamed;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings sub-screens: builds the screen in configurePreferences, which a sub-screen
 * overrides unless it overrides onCreatePreferences itself.
 */
public abstract class PreferenceScreenFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        configurePreferences(rootKey);
    }

    public void configurePreferences(String rootKey) {
    }
}
