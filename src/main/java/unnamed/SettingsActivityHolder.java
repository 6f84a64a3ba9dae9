package unnamed;

import androidx.fragment.app.FragmentManager;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.SettingsActivity;

/**
 * Keeps the SettingsActivity given at construction; the reference never changes. Titles its
 * toolbar after the top back-stack entry, which SettingsActivity names after the pushed row.
 */
public final class SettingsActivityHolder implements FragmentManager.OnBackStackChangedListener {
    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        activity.toolbar.setTitle(count == 0 ? activity.getString(R.string.settings_title)
                : fm.getBackStackEntryAt(count - 1).getName());
    }
}
