/*
 * When onScanEnd fires, this listener removes the finished event from the ArrayList that
 * viewGroupMap holds for the transition set's scene root. It then detaches itself from that event.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionEndRemover extends EmptyListenerAdapter {

    public final TransitionSet transitionSet;
    public final AnimatorSet2 viewGroupMap;

    public TransitionEndRemover(TransitionSet transitionSet, AnimatorSet2 viewGroupMap) {
        this.transitionSet = transitionSet;
        this.viewGroupMap = viewGroupMap;
    }

    @Override
    public final void onScanEnd(ScanEvent transition) {
        ViewGroup sceneRoot = this.transitionSet.sceneRoot;
        ((ArrayList) this.viewGroupMap.get(sceneRoot)).remove(transition);
        transition.removeListener(this);
    }

}
