/*
 * A listener that is given an ItemData when an item starts, fails or stops.
 */
package unnamed;

public interface StateCallback {

    public abstract void onStart(ItemData itemData);

    public abstract void onError(ItemData itemData);

    public abstract void onStop(ItemData itemData);

}
