/*
 * Switches layout suppression on one ViewGroup from scan events. onScanComplete turns it on, and
 * update and cancel turn it off. onScanEnd turns it off only if no update did so already, then
 * unregisters.
 */
package unnamed;

import android.view.ViewGroup;

public final class ViewGroupVisibilityListener extends EmptyListenerAdapter {
    public boolean ended = false;
    public final ViewGroup target;

    public ViewGroupVisibilityListener(ViewGroup vg) {
        target = vg;
    }

    @Override
    public void onScanEnd(ScanEvent sc) {
        if (!ended) {
            AppUtils.setSuppressLayoutCompat(target, false);
        }

        // Removal runs on every end, whether or not suppression changed here.
        sc.removeListener(this);
    }

    @Override
    public void onScanUpdate(ScanEvent sc) {
        AppUtils.setSuppressLayoutCompat(target, false);
        ended = true;
    }

    @Override
    public void onScanCancel() {
        AppUtils.setSuppressLayoutCompat(target, false);
    }

    @Override
    public void onScanComplete() {
        AppUtils.setSuppressLayoutCompat(target, true);
    }
}
