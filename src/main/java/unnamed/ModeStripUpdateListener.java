package unnamed;

import android.animation.ValueAnimator;

import com.lanlaren.gcam.ui.ModeStripView;

/**
 * Writes one animated value of the mode strip and redraws it: kind 0 the scroll position, 1 the
 * press highlight, 2 the expansion, 3 the track alpha.
 */
public final class ModeStripUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ModeStripView view;
    public final int kind;

    public ModeStripUpdateListener(ModeStripView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        switch (kind) {
            case 0:
                view.scrollPosition = value;
                break;
            case 1:
                view.pressProgress = value;
                break;
            case 2:
                view.expandFactor = value;
                break;
            default:
                view.trackAlpha = value;
                break;
        }
        view.invalidate();
    }
}
