package unnamed;

/**
 * State of an active (tap) focus scan: the ring it animates, the ring animation still pending, the
 * primary and secondary targets it is converging on, and the target currently locked for it.
 */
public final class ActiveFocusState {
    public FocusRingHolder focusRing;
    public FocusAnimation pendingAnimation;
    public FocusTarget primaryTarget;
    public FocusTarget secondaryTarget;
    public FocusTarget currentHandler;
}
