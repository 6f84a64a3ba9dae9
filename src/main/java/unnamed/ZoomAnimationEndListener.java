package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanlaren.gcam.ui.ZoomControlView;

/**
 * Ends a zoom dial animation: kind 11 drops the tap target, so the chips follow the zoom again.
 */
public final class ZoomAnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ZoomControlView view;

    public ZoomAnimationEndListener(int kind, ZoomControlView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.digitalZoom = -1.0f;
        view.invalidate();
    }
}
