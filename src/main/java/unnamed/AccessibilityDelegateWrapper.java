/*
 * An accessibility delegate whose behavior is picked by an integer kind fixed at construction,
 * with the target object cast to whatever type that kind expects. Kinds 0 and 1 expose a dismiss
 * action on the node and carry it out when it is performed. Kind 2 mirrors a
 * CheckableImageButton's checkable and checked state into nodes and events, and kind 3 reports a
 * MaterialButton's position inside its toggle group as collection item info. Other kinds route
 * node setup to a RecyclerAccessibilityHost's own delegate, and kind 4 also routes action handling
 * there.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;

/**
 * Each override switches on kind, so a target of the wrong type for its kind fails with a
 * ClassCastException at the first cast.
 */
public final class AccessibilityDelegateWrapper extends j0 {
    public final int kind;
    public final Object target;

    public AccessibilityDelegateWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kind 2 adds anything to the event: after the base call it sets the checked flag from
     * the button's f field, the same field the node's checked state uses.
     */
    @Override
    public void c(View view, AccessibilityEvent accessibilityEvent) {
        switch (kind) {
            case 2: {
                super.c(view, accessibilityEvent);
                CheckableImageButton target = (CheckableImageButton) this.target;
                accessibilityEvent.setChecked(target.f);
                return;
            } default: {
                super.c(view, accessibilityEvent);
                return;
            }
        }
    }

    /**
     * Every branch except the default first lets the base delegate in field a fill the node with
     * standard info, then adds its own data on top. The default branch instead hands the whole
     * node to the host's delegate. index starts at -1 and stays there when no position is found.
     */
    @Override
    public final void d(View view, NodeInfo nodeInfo) {
        int kind = this.kind;
        int index = -1;
        View.AccessibilityDelegate delegate = this.a;
        Object target = this.target;
        switch (kind) {
            case 0: {
                AccessibilityNodeInfo info = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(view, info);
                // 0x100000 is the platform's ACTION_DISMISS id, matched as 1048576 in g; kind 0
                // always offers it.
                info.addAction(0x100000);
                info.setDismissable(true);
                return;
            } case 1: {
                AccessibilityNodeInfo info = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(view, info);
                DismissibleBanner banner = (DismissibleBanner) target;
                boolean what = banner.dismissable;
                // Kind 1 offers dismiss only while the banner is dismissable, and otherwise clears
                // the flag so the node never claims it.
                if (what) {
                    info.addAction(0x100000);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
                return;
            } case 2: {
                AccessibilityNodeInfo info = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(view, info);
                CheckableImageButton what = (CheckableImageButton) target;
                info.setCheckable(what.g);
                info.setChecked(what.f);
                return;
            } case 3: {
                delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                MaterialButtonToggleGroup ancestor = (MaterialButtonToggleGroup) target;
                int childCount = MaterialButtonToggleGroup.s;
                if (view instanceof MaterialButton) {
                    // Position among the visible buttons of the group
                    int buttonIndex = 0;
                    // Only visible MaterialButton children before the view are counted, so for
                    // children [A, B gone, C], C gets index 1.
                    for (int i = 0; i < ancestor.getChildCount(); i++) {
                        if (ancestor.getChildAt(i) == view) {
                            index = buttonIndex;
                            break;
                        } else {
                            View childNode = ancestor.getChildAt(i);
                            // 8 is View.GONE; children that are merely INVISIBLE are still
                            // counted.
                            if (!(childNode instanceof MaterialButton) || ancestor.getChildAt(i).getVisibility() == 8) {
                                continue;
                            }
                            buttonIndex++;
                        }
                    }
                }
                // The position found above, or -1 when the view was not among the children, goes
                // into the collection item info built from the button's q field.
                nodeInfo.setCollectionItemInfo(
                        CollectionInfoUtils.itemInfo(((MaterialButton) view).q, 0, 1, index, 1));
                return;
            }
            default: {
                RecyclerAccessibilityHost holder = (RecyclerAccessibilityHost) target;
                holder.delegate.d(view, nodeInfo);
                RecyclerView recyclerView = holder.recyclerView;
                // index is set only when the view has a holder that is attached to a RecyclerView,
                // and that owner answers J. The adapter then receives index through i only when it
                // is a gf0.
                li0 viewHolder = RecyclerView.M(view);
                if (viewHolder != null) {
                    RecyclerView ancestor = viewHolder.r;
                    if (ancestor != null) {
                        index = ancestor.J(viewHolder);
                    }
                }
                Object adapter = recyclerView.getAdapter();
                if (adapter instanceof gf0) {
                    ((gf0) adapter).i(index);
                }
                return;
            }
        }
    }

    /**
     * Action 1048576 is the dismiss action added in d. Kind 0 always reports it handled after
     * calling dismiss(3). Kind 1 cancels the banner only when it is dismissable and otherwise lets
     * the base class decide. Kind 4 skips the base class and returns whatever the host's delegate
     * returns.
     */
    @Override
    public boolean g(View view, int action, Bundle bundle) {
        switch (kind) {
            case 0: {
                boolean handled;
                if (action == 1048576) {
                    ((DismissController) this.target).dismiss(3);
                    handled = true;
                } else {
                    handled = super.g(view, action, bundle);
                }
                return handled;
            }
            case 1:
                if (action == 1048576) {
                    DismissibleBanner banner = (DismissibleBanner) this.target;
                    boolean what = banner.dismissable;
                    if (what) {
                        banner.cancel();
                        return true;
                    }
                }
                return super.g(view, action, bundle);
            case 4:
                RecyclerAccessibilityHost holder = (RecyclerAccessibilityHost) this.target;
                return holder.delegate.g(view, action, bundle);
            default:
                return super.g(view, action, bundle);
        }
    }

}
