/*
 * Adapts Animatable2's start and end callbacks to a DrawableAnimationListener: each callback hands
 * the same drawable to onStart or onEnd on the wrapped listener, which is the only state held.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
    public final DrawableAnimationListener callback;

    public AnimationCallbackAdapter(DrawableAnimationListener drawableAnimationListener) {
        this.callback = drawableAnimationListener;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        this.callback.onEnd(drawable);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        this.callback.onStart(drawable);
    }
}
