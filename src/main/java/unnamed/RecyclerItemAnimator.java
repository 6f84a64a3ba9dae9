/*
 * Base class for RecyclerView item animators. It holds a shared recyclerRef, a pendingHolders list
 * and per-operation durations, and declares the abstract hooks that subclasses implement.
 * removeViewIfHidden removes a holder's view through the recycler's child helper after an
 * animation, and does nothing when recyclerRef is null. recycleAnimatedHolder passes a holder to
 * r.J when its checks allow.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public abstract class RecyclerItemAnimator {
    public final void removeViewIfHidden(ViewHolder viewHolder) {
        RecyclerAdapterHelper recyclerAdapterHelper = recyclerRef;
        if (recyclerAdapterHelper != null) {
            RecyclerView recyclerView = recyclerAdapterHelper.recyclerView;
            boolean removed = true;
            viewHolder.n(true);
            View itemView = viewHolder.a;
            // h is cleared only when i is already null. i is then cleared in every case.
            if (viewHolder.h != null && viewHolder.i == null) {
                viewHolder.h = null;
            }
            viewHolder.i = null;
            // The whole removal is skipped when bit 0x10 of j is set.
            if ((viewHolder.j & 0x10) == 0) {
                Recycler recycler = recyclerView.e;
                // k0 and m0 bracket the removal, and m0 receives whether the view stayed.
                recyclerView.k0();
                ChildHelper childHelper = recyclerView.h;
                Bucket bucket = (Bucket) childHelper.d;
                ChildHelperCallback callback = (ChildHelperCallback) childHelper.c;
                int state = childHelper.b;
                // childHelper.b guards against re-entry. A value of 2 means this method is already
                // running, which throws. A value of 1 is allowed only for the same view held in f,
                // and that view is then left in place.
                if (state != 1) {
                    if (state == 2) {
                        throw new IllegalStateException("Cannot call removeViewIfHidden within removeViewIfHidden");
                    }
                    try {
                        // b is set to 2 for the duration of the removal, and the finally block
                        // resets it to 0 even if a step throws.
                        childHelper.b = 2;
                        int index = ((RecyclerView) callback.recyclerView).indexOfChild(itemView);
                        // A view that is not a child is still treated as removed after k is
                        // called. An indexed child is removed only when bucket.d reports true for
                        // its index.
                        if (index == -1) {
                            childHelper.k(itemView);
                        } else if (bucket.d(index)) {
                            bucket.f(index);
                            childHelper.k(itemView);
                            callback.removeViewAt(index);
                        } else {
                            removed = false;
                        }
                    } finally {
                        childHelper.b = 0;
                    }
                } else {
                    if ((View) childHelper.f != itemView) {
                        throw new IllegalStateException("Cannot call removeViewIfHidden within removeView(At) for a different view");
                    }
                    removed = false;
                }
                // Only a removed view's holder goes through recycler.m and recycler.j.
                if (removed) {
                    ViewHolder holder = RecyclerView.M(itemView);
                    recycler.m(holder);
                    recycler.j(holder);
                    if (RecyclerView.F0) {
                        Objects.toString(itemView);
                        recyclerView.toString();
                    }
                }
                recyclerView.m0(!removed);
                // A view that stayed is detached only when the holder's j() check is true.
                if (!removed && viewHolder.j()) {
                    recyclerView.removeDetachedView(itemView, false);
                }
            }
        }
    }

    public abstract void endAnimationFor(ViewHolder viewHolder);

    public abstract void endAllAnimations();

    public abstract boolean hasPendingAnimations();

    public static void recycleAnimatedHolder(ViewHolder holder) {
        int i = holder.j;
        // Nothing happens when f() is true, bit 4 of j is set, or r is null.
        if (holder.f() || (i & 4) != 0 || holder.r == null) {
            return;
        }
        holder.r.J(holder);
    }

    public abstract boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

    public RecyclerAdapterHelper recyclerRef;

    /**
     * Declared here but not read by the methods shown in this class.
     */
    public ArrayList pendingHolders;

    public long addDuration;

    public long removeDuration;

    public long moveDuration;

    public long changeDuration;
}
