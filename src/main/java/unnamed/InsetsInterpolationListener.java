/*
 * Drives a window-insets animation one frame at a time. On each animator tick it stores the raw
 * fraction in the shared animation state and reads back the interpolated progress. It then builds
 * new insets in which every type bit in typeMask moves from the start insets toward the end
 * insets, while the other types keep their start values. A builder class is picked by the running
 * SDK level and seeded from the start insets. The result goes to InsetsAnimationUtils.applyInsets
 * for the target view, together with the animation state.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

public final class InsetsInterpolationListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationState animState;
    public final WindowInsetsCompat fromInsets;
    public final WindowInsetsCompat toInsets;
    public final int typeMask;
    public final View targetView;

    public InsetsInterpolationListener(AnimationState animState, WindowInsetsCompat fromInsets, WindowInsetsCompat toInsets, int typeMask, View targetView) {
        this.animState = animState;
        this.fromInsets = fromInsets;
        this.toInsets = toInsets;
        this.typeMask = typeMask;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float t = animator.getAnimatedFraction();
        BaseAnimationParameters p = this.animState.impl;
        // The raw fraction is written into the shared parameters first, and the interpolated
        // progress read from that same object drives every side below.
        p.setProgress(t);
        InsetsCompatImpl fromImpl = this.fromInsets.mImpl;
        InsetsCompatImpl toImpl = this.toInsets.mImpl;
        float fraction = p.getInterpolatedProgress();
        PathInterpolator interpolator = InsetsAnimationUtils.insetsInterpolator;
        InsetsBuilder builder;
        // Each SDK level gets its own builder class, and every one of them starts as a copy of
        // fromInsets.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 36) {
            builder = new InsetsBuilderApi36(this.fromInsets);
        } else if (sdk >= 35) {
            builder = new InsetsBuilderApi35(this.fromInsets);
        } else if (sdk >= 34) {
            builder = new InsetsBuilderApi34(this.fromInsets);
        } else if (sdk >= 31) {
            builder = new InsetsBuilderApi31(this.fromInsets);
        } else if (sdk >= 30) {
            builder = new InsetsBuilderApi30(this.fromInsets);
        } else {
            if (sdk >= 29) {
                builder = new WindowInsetsBuilderImpl(this.fromInsets);
            } else {
                builder = new WindowInsetsImpl(this.fromInsets);
            }
        }
        // Walks each single bit from 1 to 512, ten flags in all; bits outside typeMask are copied
        // unchanged from the start insets.
        int i = 1;
        while (i <= 512) {
            if ((this.typeMask & i) == 0) {
                builder.setInsets(i, fromImpl.getInsets(i));
            } else {
                Insets from = fromImpl.getInsets(i);
                Insets to = toImpl.getInsets(i);
                // Each side passes (from - to) × (1 - fraction), rounded by adding 0.5 and
                // truncating. Example: from.left 100, to.left 40 and fraction 0.25 give 45.5, so
                // 45. At fraction 1 it is 0, and at fraction 0 it is 60.
                builder.setInsets(i, WindowInsetsCompat.insetInsets(from, (int) (((float) (from.left - to.left)) * (1.0f - fraction) + 0.5), (int) (((float) (from.top - to.top)) * (1.0f - fraction) + 0.5), (int) (((float) (from.right - to.right)) * (1.0f - fraction) + 0.5), (int) (((float) (from.bottom - to.bottom)) * (1.0f - fraction) + 0.5)));
            }
            i <<= 1;
        }
        WindowInsetsCompat built = builder.build();
        List l = Collections.singletonList(this.animState);
        InsetsAnimationUtils.applyInsets(this.targetView, built, l);
    }
}
