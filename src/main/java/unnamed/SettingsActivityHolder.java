package unnamed;

import com.lanlaren.gcam.app.SettingsActivity;

/**
 * Keeps the SettingsActivity given at construction; the reference never changes.
 */
public final class SettingsActivityHolder {
    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }
}
