/*
 * Forwards accessibility events, node info and actions for a RecyclerView to its layout manager,
 * while keeping a separate mi0 in e for items. Each of the three paths first runs the base
 * handling. They then stop when d.O() is true or there is no layout manager, so the layout manager
 * is reached only when both checks pass.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ni0 extends j0 {

    public final RecyclerView d;
    public final mi0 e;

    public ni0(RecyclerView recyclerView) {
        this.d = recyclerView;
        j0 original = j();

        // Reuse an existing item delegate when one is supplied
        if (original != null && original instanceof mi0) {
            e = (mi0) original;
            return;
        }
        e = new mi0(this);
    }

    @Override
    public final void c(View host, AccessibilityEvent event) {
        super.c(host, event);
        // Only a RecyclerView host is forwarded, and nothing is forwarded while d.O() is true.
        if (!(host instanceof RecyclerView) || d.O()) {
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) host;
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().U(event);
        }
    }

    @Override
    public final void d(View host, NodeInfo info) {

        // Base node info is filled first, and the layout manager then adds its own through V,
        // given the RecyclerView's e and j0 fields.
        a.onInitializeAccessibilityNodeInfo(host, info.a);
        final RecyclerView recyclerView = this.d;
        if (recyclerView.O() || recyclerView.getLayoutManager() == null) {
            return;
        }
        final th0 layoutManager = recyclerView.getLayoutManager();
        final RecyclerView rv = layoutManager.b;
        layoutManager.V(rv.e, rv.j0, info);
    }

    @Override
    public final boolean g(View host, int action, Bundle args) {
        // The layout manager is asked to perform the action only when the base handling did not
        // already handle it.
        if (super.g(host, action, args)) {
            return true;
        }

        final RecyclerView recyclerView = this.d;
        return !recyclerView.O() && recyclerView.getLayoutManager() != null
                && recyclerView.getLayoutManager().i0(action, args);
    }

    /**
     * Returns the delegate used for the items.
     */
    public j0 j() {
        return e;
    }
}
