/*
 * Animation listener whose kind picks both the target type and the work done. Kind 0 expects an
 * ActionModePopupRunnable and works on its delegate, kind 1 an ActivityDelegate, and any other
 * kind a MultiRoleHolder whose secondary is an ActivityDelegate. On start, kinds 0 and 1 make the
 * action mode view visible, and other kinds do nothing. On end, kinds 0 and 1 restore full alpha,
 * while the other kinds hide the view, tear down the popup or refresh insets, and reset the mode.
 * Every kind detaches the listener from the delegate's fadeAnimator and clears that field.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public final class AnimationStateTask extends Breadcrumbs {
    public final int kind;
    public final Object target;

    public AnimationStateTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onAnimationStart() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((ActionModePopupRunnable) obj).delegate.actionModeView.setVisibility(0);
                return;
            case 1:
                ActivityDelegate delegate = (ActivityDelegate) obj;
                delegate.actionModeView.setVisibility(0);
                // Only kind 1 asks the parent for new insets, and only when that parent is a View;
                // kind 0 just shows the view.
                if (delegate.actionModeView.getParent() instanceof View) {
                    View view = (View) delegate.actionModeView.getParent();
                    WeakHashMap weakHashMap = ViewHelpers.weakViews;
                    view.requestApplyInsets();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationEnd() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActivityDelegate delegate = ((ActionModePopupRunnable) obj).delegate;
                delegate.actionModeView.setAlpha(1.0f);
                // fadeAnimator must still be set when the animation ends. Its listener is detached
                // before the reference is dropped.
                delegate.fadeAnimator.setListener(null);
                delegate.fadeAnimator = null;
                return;
            case 1:
                ActivityDelegate delegate2 = (ActivityDelegate) obj;
                delegate2.actionModeView.setAlpha(1.0f);
                delegate2.fadeAnimator.setListener(null);
                delegate2.fadeAnimator = null;
                return;
            default:
                // Every kind except 0 and 1 lands here, so the target must be a MultiRoleHolder
                // holding an ActivityDelegate, or the cast throws.
                ActivityDelegate delegate3 = (ActivityDelegate) ((MultiRoleHolder) obj).secondary;
                delegate3.actionModeView.setVisibility(8);
                PopupWindow popupWindow = delegate3.actionModePopup;
                // A view hosted in a popup is dismissed with it; otherwise its parent View is
                // asked to reapply insets.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (delegate3.actionModeView.getParent() instanceof View) {
                    View view = (View) delegate3.actionModeView.getParent();
                    WeakHashMap weakHashMap = ViewHelpers.weakViews;
                    view.requestApplyInsets();
                }
                delegate3.actionModeView.resetMode();
                delegate3.fadeAnimator.setListener(null);
                delegate3.fadeAnimator = null;
                View subDecor = delegate3.subDecor;
                WeakHashMap weakHashMap2 = ViewHelpers.weakViews;
                subDecor.requestApplyInsets();
                return;
        }
    }
}
