package unnamed;

/**
 * Runs when a face focus ring animation settles: kind 0 drops the controller's scan animation, any
 * other kind its pending (converge) animation.
 */
public final class ConvergeCallback implements Action {
    public final FacePassiveFocusController owner;
    public final int kind;

    public ConvergeCallback(FacePassiveFocusController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            owner.scanAnimation = null;
        } else {
            owner.pendingAnimation = null;
        }
    }
}
