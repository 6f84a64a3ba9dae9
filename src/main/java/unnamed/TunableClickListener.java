package unnamed;

import android.view.View;

/**
 * A tunable row's reset icon (kind 2): drops the scope's own value and shows the one in effect.
 */
public final class TunableClickListener implements View.OnClickListener {

    public final int kind;
    public final TunableEntry entry;
    public final TunableRowUpdater updater;

    public TunableClickListener(int kind, TunableEntry entry, TunableRowUpdater updater) {
        this.kind = kind;
        this.entry = entry;
        this.updater = updater;
    }

    @Override
    public final void onClick(View v) {
        CameraPrefs.clearOverride(entry.prefKey);
        Logger2.log(2, "Tunables: reset " + entry.qualifiedName);
        updater.run();
    }
}
