/*
 * Base for context elements matched by a MenuPresenterCallback key. accumulate passes the running
 * value and this element to the BinaryOp. findElement returns this element when the key equals
 * elementKey, and null otherwise.
 */
package unnamed;

public abstract class AbstractContextElement implements ContextElement {

    public final MenuPresenterCallback elementKey;

    public AbstractContextElement(MenuPresenterCallback menuPresenterCallback) {
        this.elementKey = menuPresenterCallback;
    }

    @Override
    public final Object accumulate(Object initial, BinaryOp operation) {
        return operation.combine(initial, this);
    }

    @Override
    public ContextElement findElement(MenuPresenterCallback key) {
        DngUtils.checkParameterNotNull(key, "key");
        return DngUtils.objectEquals(this.elementKey, key) ? this : null;
    }

}
