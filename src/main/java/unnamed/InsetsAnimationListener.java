/*
 * Watches window-inset changes on a view and, once the view is laid out, starts a 0-to-1
 * ValueAnimator whenever some inset type only grew or only shrank. The constructor seeds
 * lastInsets with a copy of the root insets. onApplyWindowInsets compares ten single-bit types
 * between lastInsets and the incoming insets, builds one mask of types that grew and one of types
 * that shrank, and picks an interpolator and duration from them. The animator receives an update
 * listener with both inset sets, an end-callback adapter and a pre-draw starter, and lastInsets is
 * then replaced by the incoming value. On every path the method returns the insets unchanged when
 * the view carries the tag_on_apply_window_listener tag, otherwise the view's own
 * onApplyWindowInsets result.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import com.lanlaren.gcam.R;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 *
 * 窗口插入绘制的动画处理
 */
public final class InsetsAnimationListener implements View.OnApplyWindowInsetsListener {

    public final InsetsHolder insetsHolder;

    /**
     * Baseline from the previous call, compared against each new dispatch; null until root insets
     * or a first dispatch supply it.
     */
    public b11 lastInsets;

    public InsetsAnimationListener(View view, InsetsHolder insetsHolder) {
        this.insetsHolder = insetsHolder;
        WeakHashMap registry = ViewRegistry.views; // 读取以确保 ViewRegistry 已初始化
        b11 rootInsets = RootInsetsProvider.getRootInsets(view);
        b11 rootCopy;
        if (rootInsets != null) {
            int sdk = Build.VERSION.SDK_INT;
            // 按系统版本选择 builder，复制一份 root insets
            rootCopy = (sdk >= 36 ? new InsetsBuilderApi36(rootInsets)
                    : sdk >= 35 ? new InsetsBuilderApi35(rootInsets)
                    : sdk >= 34 ? new InsetsBuilderApi34(rootInsets)
                    : sdk >= 31 ? new InsetsBuilderApi31(rootInsets)
                    : sdk >= 30 ? new InsetsBuilderApi30(rootInsets)
                    : sdk >= 29 ? new InsetsBuilderApi29(rootInsets)
                    : new InsetsBuilderLegacy(rootInsets)).build();
        } else {
            // With no root insets yet, onApplyWindowInsets retries getRootInsets on its first
            // laid-out call.
            rootCopy = null;
        }
        lastInsets = rootCopy;
    }

    @Override
    public WindowInsets onApplyWindowInsets(final View view, WindowInsets insets) {
        // Before layout there is nothing to animate from, so only the baseline is recorded and
        // dispatch continues normally.
        if (!view.isLaidOut()) {
            lastInsets = b11.g(insets, view);
            return view.getTag(R.id.tag_on_apply_window_listener) != null ? insets : view.onApplyWindowInsets(insets);
        }

        b11 newInsets = b11.g(insets, view);
        InsetsCompatImpl newImpl = newInsets.a;
        // Fallback for when the constructor found no root insets.
        if (lastInsets == null) {
            WeakHashMap registry = ViewRegistry.views; // 读取以确保 ViewRegistry 已初始化
            lastInsets = RootInsetsProvider.getRootInsets(view);
        }
        // Still no baseline: the incoming insets become it and no animation runs.
        if (lastInsets == null) {
            lastInsets = newInsets;
            return view.getTag(R.id.tag_on_apply_window_listener) != null ? insets : view.onApplyWindowInsets(insets);
        }
        final InsetsHolder existingHolder = InsetsAnimationDispatcher.getHolder(view); // 缓存的绑定的holder
        // Insets equal to the holder's dispatchedInsets are passed through without starting an
        // animation, and lastInsets is left as it is.
        if (existingHolder != null && Objects.equals((b11) existingHolder.dispatchedInsets, newInsets)) {
            return view.getTag(R.id.tag_on_apply_window_listener) != null ? insets : view.onApplyWindowInsets(insets);
        }

        final int[] topLevelVisibleInsetsChanged = new int[1];
        final int[] topLevelInvisibleInsetsChanged = new int[1];
        b11 prevInsets = lastInsets;
        // Visits the ten single-bit types 1, 2, 4 … 512; after 512 the shift gives 1024 and the
        // loop ends.
        for (int type = 1; type <= 512; type = type << 1) {

            final l10 prevInsetsAtType = prevInsets.a.getInsets(type); // 上一帧 type 的 insets
            final l10 currInsetsAtType = newImpl.getInsets(type); // 当前帧 type 的 insets

            // Example: d going from 0 to 300 with a, b, c unchanged sets only increased, so the
            // type counts as visible; b falling from 50 to 0 while d rises sets both flags, and
            // the type is ignored.
            boolean increased = currInsetsAtType.a > prevInsetsAtType.a || currInsetsAtType.b > prevInsetsAtType.b || currInsetsAtType.c > prevInsetsAtType.c || currInsetsAtType.d > prevInsetsAtType.d;
            boolean decreased = currInsetsAtType.a < prevInsetsAtType.a || currInsetsAtType.b < prevInsetsAtType.b || currInsetsAtType.c < prevInsetsAtType.c || currInsetsAtType.d < prevInsetsAtType.d;
            boolean changed = increased != decreased; // 只增或只减时才计入
            if (changed) {
                // A type that only shrank goes to the invisible mask, and one that only grew goes
                // to the visible mask.
                if (!increased) topLevelInvisibleInsetsChanged[0] |= type;
                else if (!decreased) topLevelVisibleInsetsChanged[0] |= type;
            }
        }
        final int invisibleMask = topLevelInvisibleInsetsChanged[0];
        final int visibleMask = topLevelVisibleInsetsChanged[0];
        final int allMask = invisibleMask | visibleMask;
        // No type changed in a single direction, so the baseline is updated and dispatch runs
        // without an animation.
        if (allMask == 0) {
            lastInsets = newInsets;
            return view.getTag(R.id.tag_on_apply_window_listener) != null ? insets : view.onApplyWindowInsets(insets);
        }
        final b11 prevInsets2 = lastInsets;
        // 8 为 IME 类型, 0x207 为系统栏类型
        Interpolator interpolator = null;
        // Priority: IME shown, IME hidden, bars shown, bars hidden; if none of these bits is set,
        // the interpolator stays null.
        if ((visibleMask & 8) != 0) interpolator = InsetsAnimationDispatcher.showImeInterpolator;
        else if ((invisibleMask & 8) != 0) interpolator = InsetsAnimationDispatcher.hideImeInterpolator;
        else if ((visibleMask & 0x207) != 0) {
            interpolator = InsetsAnimationDispatcher.showBarsInterpolator;
        } else if ((invisibleMask & 0x207) != 0) {
            interpolator = InsetsAnimationDispatcher.hideBarsInterpolator;
        }

        // 160 ms when the combined mask includes type 8, otherwise 250 ms; the animator reads its
        // duration back from this state.
        final AnimationState animState = new AnimationState(allMask, interpolator, (allMask & 8) != 0 ? 160L : 250L);
        // Fraction 0 marks the start until the first update.
        animState.impl.setFraction(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(animState.impl.getDurationMillis());

        // The bounds are the per-edge min and max of the combined-mask insets before and after; a
        // d of 0 before and 300 after gives a lower d of 0 and an upper d of 300.
        l10 start = newImpl.getInsets(allMask);
        l10 prevStart = prevInsets2.a.getInsets(allMask);
        l10 startLower = l10.b(Math.min(start.a, prevStart.a), Math.min(start.b, prevStart.b), Math.min(start.c, prevStart.c), Math.min(start.d, prevStart.d));
        l10 startUpper = l10.b(Math.max(start.a, prevStart.a), Math.max(start.b, prevStart.b), Math.max(start.c, prevStart.c), Math.max(start.d, prevStart.d));

        final AnimationBounds animationBounds = new AnimationBounds(startLower, startUpper, 12, false);
        InsetsAnimationDispatcher.prepareAnimation(view, newInsets, false);
        animator.addUpdateListener(new InsetsInterpolationListener(animState, newInsets, prevInsets2, allMask, view));
        animator.addListener(new AnimatorCallbackAdapter(animState, view, 2));

        // The animator is not started here; the AnimationStarter handed to runOnPreDraw receives
        // it along with the state and the bounds.
        PreDrawRunnable.runOnPreDraw(view, new AnimationStarter(view, animState, animationBounds, animator));
        lastInsets = newInsets; // last insets as current
        return view.getTag(R.id.tag_on_apply_window_listener) != null ? insets : view.onApplyWindowInsets(insets);
    }
}
