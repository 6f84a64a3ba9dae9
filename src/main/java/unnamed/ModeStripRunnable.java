package unnamed;

import com.lanlaren.gcam.ui.ModeStripView;

/**
 * Mode strip tasks posted on the view: kind 0 (200 ms after touch-down) fades the track out for a
 * drag, kind 1 (the same hold) starts scrubbing, kind 2 (after release) returns to idle.
 */
public final class ModeStripRunnable implements Runnable {
    public final ModeStripView view;
    public final int kind;

    public ModeStripRunnable(ModeStripView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                view.snapPending = true;
                view.animateTrackAlpha(0f);
                break;
            case 1:
                ModeStripView.startScrub(view);
                break;
            default:
                ModeStripView.restoreIdleState(view);
                break;
        }
    }
}
