package unnamed;

import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;

/** Shows the AE/AF lock badge where the lock was set. */
public final class SimpleNotification {
    public final FocusLockBadgeView lockBadge;

    public SimpleNotification(FocusLockBadgeView lockBadge) {
        this.lockBadge = lockBadge;
    }
}
