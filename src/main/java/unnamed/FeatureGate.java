/*
 * A default gate that is never enabled and consumes no event; subclasses override either method.
 */
package unnamed;

public abstract class FeatureGate {
    public boolean consumeEvent(int[] iArr) {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }
}
