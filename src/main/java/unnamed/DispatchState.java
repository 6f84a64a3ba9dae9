/*
 * Mutable per-dispatch state tied to an owner holder, together with a thread-local slot for the
 * current state.
 */
package unnamed;

import java.util.ArrayList;

public final class DispatchState {

    /**
     * Static, so it is shared by all instances, and each thread sees only its own value.
     */
    public static final ThreadLocal current = new ThreadLocal();

    public MultiRoleHolder holder;

    public final MultiRoleHolder owner;

    public final ArrayHolder arrayHolder = new ArrayHolder(0);

    public final ArrayList entries = new ArrayList();

    /**
     * Field initializers run before the constructor body, so this holder and the task below
     * receive this before owner is assigned.
     */
    public final TypedHolder typedHolder = new TypedHolder(3, this);

    public final TaggedRunnable task = new TaggedRunnable(1, this);

    public boolean flag = false;

    public float scale = 1.0f;

    public DispatchState(MultiRoleHolder multiRoleHolder) {
        this.owner = multiRoleHolder;
    }
}
