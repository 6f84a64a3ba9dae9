package unnamed;

/**
 * AF state transition event: records the AF result before and after.
 */
public final class FocusTransition {
    public final AfResult from;
    public final AfResult to;

    public FocusTransition(AfResult from, AfResult to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final String toString() {
        // Only afState is read from the earlier result; the other fields describe the new one.
        // Neither result may be null.
        return from.afState + " → " + to.afState +
                " (focusDistance=" + to.focusDistance +
                ", regionW=" + to.afRegionWidth +
                (to.sceneChanged ? ", sceneChange" : "") + ')';
    }
}
