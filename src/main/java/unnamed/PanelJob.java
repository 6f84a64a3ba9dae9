package unnamed;

import java.util.ArrayList;

/**
 * Loads a selector strip's entries on a worker thread and hands them to the strip that is still
 * bound to it; a strip that is hidden unbinds, and a destroyed screen cancels.
 */
public final class PanelJob implements Runnable {

    public BaseSettingView target;
    public volatile boolean cancelled;

    public PanelJob(BaseSettingView target) {
        this.target = target;
        new Thread(this, "PanelJob").start();
    }

    public final void bind(BaseSettingView view) {
        this.target = view;
    }

    public final void cancel() {
        cancelled = true;
        target = null;
    }

    @Override
    public final void run() {
        BaseSettingView view = target;
        if (view == null || cancelled) return;
        ArrayList loaded = view.loadItems();
        view.post(() -> {
            // Results reach only a strip that is still bound and not cancelled.
            if (!cancelled && target == view) view.setItems(loaded);
        });
    }
}
