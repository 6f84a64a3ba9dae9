package unnamed;

import com.lanlaren.gcam.ui.ZoomControlView;

/**
 * A zoom dial task posted on its handler: kind 0 collapses the dial, kind 1 expands it for a
 * drag that started with a long press.
 */
public final class ZoomDelayedTask implements Runnable {
    public final ZoomControlView view;
    public final int kind;

    public ZoomDelayedTask(ZoomControlView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ZoomControlView.collapse(view);
        } else {
            ZoomControlView.expand(view);
        }
    }
}
