/*
 * Logs a focus transition at level 0 only when its AF state or scene-changed flag differs between
 * the from and to ends.
 */
package unnamed;

public final class AfStateLogger implements Consumer3 {
    @Override public final void accept(Object o) {
        FocusTransition t = (FocusTransition) o;
        if (t.from.afState != t.to.afState
                || t.from.sceneChanged != t.to.sceneChanged) {
            Logger2.log(0, "AF: " + t);
        }
    }
}
