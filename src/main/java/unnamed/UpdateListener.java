/*
 * Per-frame animator callback that branches on kind. Kind 0 invalidates an AnimatedDrawable when
 * its AnimatorState passes check(true), has a nonzero mode and the drawable is visible. Any other
 * kind invalidates the parent of the owner's view, reached through a ContentInfoWrapper.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public UpdateListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        // target and data must match the casts of the chosen kind, or ClassCastException is
        // thrown.
        switch (kind) {
            case 0: {
                Drawable drawable = (AnimatedDrawable) target;
                AnimatorState state = (AnimatorState) data;
                drawable.getClass();
                if (state.check(true) && state.mode != 0 && drawable.isVisible()) {
                    drawable.invalidateSelf();
                }
                return;
            }
            default:
                ((View) ((ActionBarImpl) ((ContentInfoWrapper) target).owner).view.getParent()).invalidate();
                return;
        }
    }
}
