package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaren.gcam.R;

/**
 * Marks a tunable row that holds its own value: accent value text and an active reset icon;
 * otherwise muted text and a dimmed icon.
 */
public final class TunableResetRefresher implements Runnable {

    public final TunableEntry entry;
    public final ImageView reset;
    public final TextView value;
    public final int accent;
    public final int muted;

    public TunableResetRefresher(TunableEntry entry, ImageView reset, Context context, TextView value, int accent,
            int muted, int kind) {
        this.entry = entry;
        this.reset = reset;
        this.value = value;
        this.accent = accent;
        this.muted = muted;
    }

    @Override
    public final void run() {
        boolean overridden = CameraPrefs.prefs.contains(CameraPrefs.resolveKey(entry.prefKey));
        value.setTextColor(overridden ? accent : muted);
        reset.setImageResource(R.drawable.ic_reset_outlines);
        reset.setEnabled(overridden);
        reset.setAlpha(overridden ? 1f : 0.3f);
    }
}
