package unnamed;

/** Posted onto the activity's UI handler. Mode 0 refreshes the host activity's options menu; mode 1 runs
 *  {@link HostActivity#resumePendingWork}, ignoring the known failures after the state is saved or once the host
 *  is gone. */
public final class ActivityRunnable implements Runnable {
    public final int mode;
    public final Request activity;

    /**
     * The activity argument comes first, then the mode.
     */
    public ActivityRunnable(Request activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.invalidateOptionsMenu();
                return;
            default:
                Request activity = this.activity;
                try {
                    HostActivity.resumePendingWork(activity);
                    return;
                } catch (IllegalStateException e) {
                    String message = e.getMessage();
                    // Only these exact messages are ignored. Any other IllegalStateException or
                    // NullPointerException is rethrown.
                    if (DngUtils.objectEquals(message, "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    String message2 = e2.getMessage();
                    // This exact message marks a host that is already gone, so the pending work is
                    // dropped.
                    if (DngUtils.objectEquals(message2, "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
        }
    }
}
