package unnamed;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.lut.LutSelectorView;

/**
 * Posted when a store download fails: code 0 the download itself, 1 a file that can't be read.
 * The panel leaves its busy state and says why.
 */
public final class StatusUpdate implements Runnable {
    public final MultiRoleHolder holder;
    public final String message;
    public final int code;

    public StatusUpdate(MultiRoleHolder holder, String message, int code) {
        this.holder = holder;
        this.message = message;
        this.code = code;
    }

    @Override
    public final void run() {
        LutSelectorView view = (LutSelectorView) holder.second;
        LutPreset preset = (LutPreset) holder.first;
        LutSelectorView.clearBusy(view);
        view.showToast(view.getContext().getString(code == 0 ? R.string.lut_download_failed : R.string.lut_unreadable, preset.name, message));
    }
}
