/*
 * A plain mutable holder of container views, ids and two flags; fields start as null, 0 and false.
 */
package unnamed;

import android.view.ViewGroup;

public final class TransitionInfo {
    public ViewGroup container;
    public int containerId;
    public boolean isHidden;
    public boolean isOverlapAllowed;
    public ViewGroup sharedContainer;
    public int targetId;
}
