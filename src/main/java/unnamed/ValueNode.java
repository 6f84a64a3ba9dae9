package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the request graph. Kind 1 reads the current value of each holder in its list; kind 0
 * reads a {@link DerivedValue} computed from such a node.
 */
public final class ValueNode {
    public final int kind;
    public final Object source;

    public ValueNode(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public final Object get() {
        if (kind == 1) {
            ArrayList values = new ArrayList<>();
            for (Object holder : (List) source) {
                values.add(((ValueHolder) holder).get());
            }
            return values;
        }
        return ((DerivedValue) source).get();
    }

    /**
     * The downstream listener gets this node's value now and again after every change of an
     * upstream holder.
     */
    public final Subscription resolve(ValueListener downstream) {
        ArrayList upstream = new ArrayList();
        ValueNode input = kind == 1 ? this : ((DerivedValue) source).input;
        for (Object holder : (List) input.source) {
            upstream.add(((ValueHolder) holder).subscribe(value -> downstream.onValueChanged(get())));
        }
        return new CloseableGroup(upstream);
    }
}
