package unnamed;

import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;
import com.lanlaren.gcam.ui.focus.FocusRingView;

/**
 * The viewfinder's focus controls: the exposure controls, the focus ring, the lock badge and the
 * AE/AF lock state they share.
 */
public final class FocusControls {
    public final ValueGroup controls;
    public final FocusRingView ring;
    public final MainThreadExecutor executor;
    public final CameraCallbacks callbacks;
    public final TaggedHolder lockListener;
    public final ExposureSetting lockState;

    public FocusControls(ValueGroup controls, FocusRingView ring, MainThreadExecutor executor, CameraCallbacks callbacks,
                         TaggedHolder lockListener, ExposureSetting lockState) {
        this.controls = controls;
        this.ring = ring;
        this.executor = executor;
        this.callbacks = callbacks;
        this.lockListener = lockListener;
        this.lockState = lockState;
        // The long press on the viewfinder locks through the shared lock flag, shows the badge and
        // refreshes the exposure control.
        ViewfinderTapController tap = callbacks.activity.focusController;
        tap.lockState = (ExposureSetting) ((Callbacks) controls.fourth).first;
        tap.notification = new SimpleNotification((FocusLockBadgeView) lockListener.payload);
        tap.host = new ControllerHolder((EvCompController) controls.first);
        tap.indicator = lockListener;
    }
}
