package unnamed;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance plays one role, chosen by kind, and payload must hold the object that role casts
 * it to. The same object can act as a menu callback, an insets listener, a 3x3 matrix, a result
 * callback and more, depending on kind.
 */
public final class TaggedHolder implements Resettable, InsetsListener, Callback, OnLutChangedListener, MarkerInterface, ActivityResultListener, ProgressTracker, ResultCallback5, ChildBoundsCallback, AccessibilityViewCommand, ViewAction {
    public static final PhotoStreamConfigModule NO_OP_ENTRY = new PhotoStreamConfigModule(6);
    public static final SimpleInfoFactory DEFAULT_HANDLER = new SimpleInfoFactory(1);
    // Selects the role this instance plays; kind 17 holds a row-major 3x3 matrix in payload
    public final int kind;
    public final Object payload;

    /**
     * No check is made that payload fits kind; a mismatch fails with ClassCastException only when
     * a role method runs.
     */
    public TaggedHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Kind 14 holds the ClassHolder array that create searches. A null array is rejected here
     * instead of failing later in create.
     */
    public TaggedHolder(ClassHolder[] classHolderArr) {
        this.kind = 14;
        DngUtils.checkParameterNotNull(classHolderArr, "initializers");
        this.payload = classHolderArr;
    }

    @Override
    public final void onTargetChanged(MenuBuilder menuBuilder, boolean z) {
        if (menuBuilder instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menuBuilder).parentMenu.getRootMenu().close(false);
        }
        Resettable resettable = ((ActionMenuPresenter) this.payload).callback;
        if (resettable != null) {
            resettable.onTargetChanged(menuBuilder, z);
        }
    }

    @Override
    public final boolean performAction(View view) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 24:
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) obj;
                if (!swipeDismissBehavior.v(view)) {
                    return false;
                }
                // A layout direction of 1 is right-to-left.
                boolean isRtl = view.getLayoutDirection() == 1;
                int direction = swipeDismissBehavior.e;
                // The offset is negative (moves left) when direction is 0 in right-to-left or 1 in
                // left-to-right. Example: a 300px view with direction 1 in left-to-right moves by
                // -300.
                int width = (direction != 0 || !isRtl) && (direction != 1 || isRtl) ? view.getWidth() : -view.getWidth();
                WeakHashMap weakHashMap = ViewCompat.animatorMap;
                view.offsetLeftAndRight(width);
                view.setAlpha(0.0f);
                ContentInfoWrapper contentInfoWrapper = swipeDismissBehavior.b;
                if (contentInfoWrapper != null) {
                    contentInfoWrapper.onViewDismissed(view);
                }
                return true;
            default:
                ViewPager2 pager = (ViewPager2) view;
                ActionModeHelper actionModeHelper = (ActionModeHelper) obj;
                // The page changes only when the target pager's t flag is set, but the action
                // still reports itself handled.
                int nextItem = pager.getCurrentItem() + 1;
                ViewPager2 targetPager = (ViewPager2) actionModeHelper.hostView;
                if (targetPager.t) {
                    targetPager.d(nextItem, true);
                }
                return true;
        }
    }

    /**
     * Kind 11 wraps the EditText in a MultiRoleHolder playing role 16.
     */
    public TaggedHolder(EditText editText) {
        this.kind = 11;
        this.payload = new MultiRoleHolder(editText, 16);
    }

    /**
     * Computes result = left * right for row-major 3x3 matrices. All nine products are evaluated
     * before setValues writes, so result may be the same object as left or right.
     */
    public static void multiplyMatrices(TaggedHolder left, TaggedHolder right, TaggedHolder result) {
        double[] leftValues = (double[]) left.payload;
        double[] rightValues = (double[]) right.payload;
        result.setValues(
                (leftValues[2] * rightValues[6]) + ((leftValues[1] * rightValues[3]) + (leftValues[0] * rightValues[0])),
                (leftValues[2] * rightValues[7]) + ((leftValues[1] * rightValues[4]) + (leftValues[0] * rightValues[1])),
                (leftValues[2] * rightValues[8]) + ((leftValues[1] * rightValues[5]) + (leftValues[0] * rightValues[2])),
                (leftValues[5] * rightValues[6]) + ((leftValues[4] * rightValues[3]) + (leftValues[3] * rightValues[0])),
                (leftValues[5] * rightValues[7]) + ((leftValues[4] * rightValues[4]) + (leftValues[3] * rightValues[1])),
                (leftValues[5] * rightValues[8]) + ((leftValues[4] * rightValues[5]) + (leftValues[3] * rightValues[2])),
                (rightValues[6] * leftValues[8]) + ((rightValues[3] * leftValues[7]) + (rightValues[0] * leftValues[6])),
                (rightValues[7] * leftValues[8]) + ((rightValues[4] * leftValues[7]) + (rightValues[1] * leftValues[6])),
                (leftValues[8] * rightValues[8]) + ((leftValues[7] * rightValues[5]) + (leftValues[6] * rightValues[2])));
    }

    /**
     * Computes output = matrix * input, treating input as a column vector.
     */
    public static void transformVector(TaggedHolder matrix, Vec3 input, Vec3 output) {
        double[] values = (double[]) matrix.payload;
        // Read the input first so that input and output may be the same vector
        double x = input.x;
        double y = input.y;
        double z = input.z;
        output.x = (values[2] * z) + ((values[1] * y) + (values[0] * x));
        output.y = (values[5] * z) + ((values[4] * y) + (values[3] * x));
        output.z = (values[8] * z) + ((values[7] * y) + (values[6] * x));
    }

    public final void setIdentity() {
        setValues(1.0d, 0.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 0.0d, 1.0d);
    }

    /**
     * Only the diagonal is written; the six off-diagonal entries keep their values.
     */
    public final void setDiagonal(double d) {
        double[] values = (double[]) this.payload;
        values[8] = d;
        values[4] = d;
        values[0] = d;
    }

    public final void setZero() {
        setValues(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    /**
     * All nine elements are read before the target is written, so transposing into this same
     * matrix works.
     */
    public final void transposeInto(TaggedHolder iMatrixGL) {
        iMatrixGL.setValues(getElement(0, 0), getElement(1, 0), getElement(2, 0), getElement(0, 1), getElement(1, 1), getElement(2, 1), getElement(0, 2), getElement(1, 2), getElement(2, 2));
    }

    @Override
    public final WindowInsetsCompat applyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat result = windowInsetsCompat;
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 4:
                // Kept to detect later whether the top inset was consumed and new insets must be
                // built.
                int originalTop = windowInsetsCompat.getSystemWindowInsetTop();
                ActivityDelegate delegate = (ActivityDelegate) obj;
                Context context = delegate.context;
                int newTop = windowInsetsCompat.getSystemWindowInsetTop();
                boolean showStatusGuard;
                View actionModeView = delegate.actionModeView;
                if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.actionModeView.getLayoutParams();
                    boolean marginsChanged;
                    if (delegate.actionModeView.isShown()) {
                        // Both rects are allocated once and reused on every insets pass.
                        if (delegate.tempRect1 == null) {
                            delegate.tempRect1 = new Rect();
                            delegate.tempRect2 = new Rect();
                        }
                        Rect rect = delegate.tempRect1;
                        Rect rect2 = delegate.tempRect2;
                        rect.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
                        ViewGroup viewGroup = delegate.subDecor;
                        if (Build.VERSION.SDK_INT >= 29) {
                            FitWindowsApi29.computeFitSystemWindows(viewGroup, rect, rect2);
                        } else {
                            // Older platforms only expose this through the hidden View method
                            if (!AssetNameFilter.methodLookedUp) {
                                // The flag is set before the lookup, so a failed lookup is never
                                // retried.
                                AssetNameFilter.methodLookedUp = true;
                                try {
                                    Class[] clsArr = new Class[2];
                                    clsArr[0] = Rect.class;
                                    clsArr[1] = Rect.class;
                                    Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", clsArr);
                                    AssetNameFilter.fitSystemWindowsMethod = declaredMethod;
                                    if (!declaredMethod.isAccessible()) {
                                        AssetNameFilter.fitSystemWindowsMethod.setAccessible(true);
                                    }
                                } catch (NoSuchMethodException ignored) {
                                }
                            }
                            Method method = AssetNameFilter.fitSystemWindowsMethod;
                            if (method != null) {
                                try {
                                    // If the call fails, rect keeps the raw system window insets.
                                    method.invoke(viewGroup, rect, rect2);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        int top = rect.top;
                        int left = rect.left;
                        int right = rect.right;
                        ViewGroup subDecor = delegate.subDecor;
                        WeakHashMap weakHashMap = ViewCompat.animatorMap;
                        WindowInsetsCompat rootInsets = RootInsetsProvider.getRootInsets(subDecor);
                        int rootLeft = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
                        int rootRight;
                        if (rootInsets == null) {
                            rootRight = 0;
                        } else {
                            rootRight = rootInsets.getSystemWindowInsetRight();
                        }
                        // The action mode bar's params are replaced only when a margin really
                        // changed, so an unchanged pass triggers no new layout.
                        if (marginLayoutParams.topMargin == top && marginLayoutParams.leftMargin == left && marginLayoutParams.rightMargin == right) {
                            marginsChanged = false;
                        } else {
                            marginLayoutParams.topMargin = top;
                            marginLayoutParams.leftMargin = left;
                            marginLayoutParams.rightMargin = right;
                            marginsChanged = true;
                        }
                        // The guard is created the first time a top inset appears. It matches the
                        // parent width, has the top margin as its height, is pinned top-left (51
                        // is TOP|LEFT) and starts GONE.
                        if (top > 0 && delegate.statusGuard == null) {
                            delegate.statusGuard = new View(context);
                            delegate.statusGuard.setVisibility(8);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                            layoutParams.leftMargin = rootLeft;
                            layoutParams.rightMargin = rootRight;
                            delegate.subDecor.addView(delegate.statusGuard, -1, layoutParams);
                        } else {
                            View existingGuard = delegate.statusGuard;
                            if (existingGuard != null) {
                                ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                                if (!(guardParams.height == marginLayoutParams.topMargin && guardParams.leftMargin == rootLeft && guardParams.rightMargin == rootRight)) {
                                    guardParams.height = marginLayoutParams.topMargin;
                                    guardParams.leftMargin = rootLeft;
                                    guardParams.rightMargin = rootRight;
                                    delegate.statusGuard.setLayoutParams(guardParams);
                                }
                            }
                        }
                        View statusGuard = delegate.statusGuard;
                        showStatusGuard = statusGuard != null;
                        // The color is picked only while the guard is not yet visible. Bit 8192 is
                        // the light-status-bar UI flag.
                        if (showStatusGuard && statusGuard.getVisibility() != 0) {
                            View guardView = delegate.statusGuard;
                            if ((guardView.getWindowSystemUiVisibility() & 8192) != 0) {
                                guardView.setBackgroundColor(context.getColor(R.color.abc_decor_view_status_guard_light));
                            } else {
                                guardView.setBackgroundColor(context.getColor(R.color.abc_decor_view_status_guard));
                            }
                        }
                        // With a guard shown and no overlay action mode, the top inset is consumed
                        // (set to 0), so content below is not padded twice.
                        if (!delegate.overlayActionMode && showStatusGuard) {
                            newTop = 0;
                        }
                    } else if (marginLayoutParams.topMargin != 0) {
                        marginLayoutParams.topMargin = 0;
                        showStatusGuard = false;
                        marginsChanged = true;
                    } else {
                        showStatusGuard = false;
                        marginsChanged = false;
                    }
                    if (marginsChanged) {
                        delegate.actionModeView.setLayoutParams(marginLayoutParams);
                    }
                } else {
                    showStatusGuard = false;
                }
                View visibleGuard = delegate.statusGuard;
                if (visibleGuard != null) {
                    visibleGuard.setVisibility(showStatusGuard ? 0 : 8);
                }
                // New insets are built only when the top changed, with the builder that matches
                // the running SDK level.
                if (originalTop != newTop) {
                    int insetLeft = windowInsetsCompat.getSystemWindowInsetLeft();
                    int insetRight = windowInsetsCompat.getSystemWindowInsetRight();
                    int insetBottom = windowInsetsCompat.getSystemWindowInsetBottom();
                    int sdk = Build.VERSION.SDK_INT;
                    InsetsBuilderImpl insetsBuilder = sdk >= 36 ? new DefaultLayoutPolicy(windowInsetsCompat) : sdk >= 35 ? new InsetsBuilderApi35(windowInsetsCompat) : sdk >= 34 ? new InsetsBuilderApi34(windowInsetsCompat) : sdk >= 31 ? new InsetsBuilderApi31(windowInsetsCompat) : sdk >= 30 ? new InsetsBuilderApi30(windowInsetsCompat) : sdk >= 29 ? new WindowInsetsBuilderImpl(windowInsetsCompat) : new WindowInsetsImpl(windowInsetsCompat);
                    insetsBuilder.replaceSystemInsets(Insets2.of(insetLeft, newTop, insetRight, insetBottom));
                    result = insetsBuilder.build();
                }
                WeakHashMap weakHashMap2 = ViewCompat.animatorMap;
                WindowInsets platformInsets = result.toWindowInsets();
                if (platformInsets != null) {
                    // The view's own handling is applied; its result replaces ours only if it
                    // differs.
                    WindowInsets applied = view.onApplyWindowInsets(platformInsets);
                    if (!applied.equals(platformInsets)) {
                        result = WindowInsetsCompat.toWindowInsetsCompat(applied, view);
                    }
                }
                return result;
            default:
                DismissibleBanner dismissibleBanner = (DismissibleBanner) obj;
                // The old padder is removed before a new one bound to these insets is created. The
                // contains check keeps the callback list free of duplicates. The insets are passed
                // on unchanged.
                BottomSheetInsetsPadder previousPadder = dismissibleBanner.insetsPadder;
                if (previousPadder != null) {
                    dismissibleBanner.behavior.Y.remove(previousPadder);
                }
                BottomSheetInsetsPadder newPadder = new BottomSheetInsetsPadder(dismissibleBanner.sheetView, windowInsetsCompat);
                dismissibleBanner.insetsPadder = newPadder;
                newPadder.setWindow(dismissibleBanner.getWindow());
                BottomSheetBehavior bottomSheetBehavior = dismissibleBanner.behavior;
                BottomSheetInsetsPadder currentPadder = dismissibleBanner.insetsPadder;
                ArrayList arrayList = bottomSheetBehavior.Y;
                if (!arrayList.contains(currentPadder)) {
                    arrayList.add(currentPadder);
                }
                return windowInsetsCompat;
        }
    }

    @Override
    public final View getViewAt(int i) {
        return ((LayoutManager) this.payload).getChildAt(i);
    }

    @Override
    public final int getItemCount() {
        return ((LayoutManager) this.payload).getPaddingLeft();
    }

    @Override
    public final int getDecoratedBottom(View view) {
        // Example: bottom 100, insets.bottom 4 and bottomMargin 8 give 112.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ChildLayoutParams) view.getLayoutParams();
        return view.getBottom() + ((ChildLayoutParams) view.getLayoutParams()).insets.bottom + marginLayoutParams.bottomMargin;
    }

    @Override
    public final boolean isTargetHandled(MenuBuilder menuBuilder) {
        // The root menu is never handled here; submenus go to the optional callback.
        ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) this.payload;
        if (menuBuilder == actionMenuPresenter.menu) {
            return false;
        }
        ((SubMenuBuilder) menuBuilder).item.getClass();
        actionMenuPresenter.getClass();
        Resettable resettable = actionMenuPresenter.callback;
        if (resettable != null) {
            return resettable.isTargetHandled(menuBuilder);
        }
        return false;
    }

    public final PassiveFocusListener getLogger(Level level) {
        // A level that is not loggable gets the shared no-op entry, so callers can log without
        // checking first.
        TypedHolder typedHolder = (TypedHolder) this.payload;
        boolean loggable = ((Logger) typedHolder.target).isLoggable(level);
        ((Logger) typedHolder.target).getName();
        LogSettings.INSTANCE.backend.getClass();
        if (!loggable) {
            return NO_OP_ENTRY;
        }
        return new LevelLogApi(this, level);
    }

    public final double getElement(int i, int i2) {
        // Row-major: row 1, column 2 maps to index 5.
        return ((double[]) this.payload)[(i * 3) + i2];
    }

    public final void animateVisibility(boolean z) {
        // true fades the badge out; false hides it at once. Either way the running animator is
        // cancelled first so two never overlap.
        FocusLockBadgeView focusLockBadgeView = (FocusLockBadgeView) this.payload;
        if (z) {
            focusLockBadgeView.animator.cancel();
            focusLockBadgeView.animator = AnimatorInflater.loadAnimator(focusLockBadgeView.getContext(), android.R.animator.fade_out);
            focusLockBadgeView.animator.setDuration(focusLockBadgeView.animationMillis);
            focusLockBadgeView.animator.setTarget(focusLockBadgeView);
            focusLockBadgeView.animator.addListener(new FocusBadgeAnimatorListener(focusLockBadgeView, 1));
            focusLockBadgeView.animator.start();
            return;
        }
        focusLockBadgeView.animator.cancel();
        focusLockBadgeView.setVisibility(8);
    }

    @Override
    public final String toString() {
        // Kind 17 prints three comma-separated rows, one per line.
        switch (this.kind) {
            case 17:
                double element = getElement(0, 0);
                double element2 = getElement(0, 1);
                double element3 = getElement(0, 2);
                double element4 = getElement(1, 0);
                double element5 = getElement(1, 1);
                double element6 = getElement(1, 2);
                double element7 = getElement(2, 0);
                double element8 = getElement(2, 1);
                double element9 = getElement(2, 2);
                StringBuilder sb = new StringBuilder(64);
                sb.append(element);
                sb.append(", ");
                sb.append(element2);
                sb.append(", ");
                sb.append(element3);
                sb.append("\n");
                sb.append(element4);
                sb.append(", ");
                sb.append(element5);
                sb.append(", ");
                sb.append(element6);
                sb.append("\n");
                sb.append(element7);
                sb.append(", ");
                sb.append(element8);
                sb.append(", ");
                sb.append(element9);
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public final void onTileCaptureFailed(String str) {
        // Undoes the last tile: each non-empty list drops its newest entry, and the native
        // stitcher drops its last image under the LightCycle lock, only when ready. Empty lists
        // are skipped.
        TaggedHolder taggedHolder = (TaggedHolder) this.payload;
        Logger2.log(4, CameraUtils2.concatThree("PhotoSphere: tile capture failed: ", str, " → undo"));
        if (!((PhotoSphereController) taggedHolder.payload).targetQueue.isEmpty()) {
            ArrayList arrayList = ((PhotoSphereController) taggedHolder.payload).targetQueue;
            arrayList.remove(arrayList.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).frameRecords.isEmpty()) {
            ArrayList arrayList2 = ((PhotoSphereController) taggedHolder.payload).frameRecords;
            arrayList2.remove(arrayList2.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).tiles.isEmpty()) {
            ArrayList arrayList3 = ((PhotoSphereController) taggedHolder.payload).tiles;
            arrayList3.remove(arrayList3.size() - 1);
        }
        synchronized (LightCycle.lock) {
            if (LightCycle.isReady) {
                LightCycleNative.UndoAddImage();
            }
        }
        ((PhotoSphereController) taggedHolder.payload).tileReady = false;
    }

    public final void removeChildAt(int i) {
        // The child is passed to q and its animation cleared before removal. removeViewAt still
        // runs when no child is found.
        View childAt = ((RecyclerView) this.payload).getChildAt(i);
        if (childAt != null) {
            ((RecyclerView) this.payload).q(childAt);
            childAt.clearAnimation();
        }
        ((RecyclerView) this.payload).removeViewAt(i);
    }

    /**
     * Arguments are in row-major order: row 0, then row 1, then row 2.
     */
    public final void setValues(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9) {
        double[] values = (double[]) this.payload;
        values[0] = d;
        values[1] = d2;
        values[2] = d3;
        values[3] = d4;
        values[4] = d5;
        values[5] = d6;
        values[6] = d7;
        values[7] = d8;
        values[8] = d9;
    }

    public final void setElement(int i, int i2, double d) {
        ((double[]) this.payload)[(i * 3) + i2] = d;
    }

    public final void copyFrom(TaggedHolder iMatrixGL) {
        setValues(iMatrixGL.getElement(0, 0), iMatrixGL.getElement(0, 1), iMatrixGL.getElement(0, 2), iMatrixGL.getElement(1, 0), iMatrixGL.getElement(1, 1), iMatrixGL.getElement(1, 2), iMatrixGL.getElement(2, 0), iMatrixGL.getElement(2, 1), iMatrixGL.getElement(2, 2));
    }

    /**
     * i is the column (0 to 2); entries i, i+3 and i+6 form that column.
     */
    public final void setColumn(int i, Vec3 vec3) {
        ((double[]) this.payload)[i + 0] = vec3.x;
        ((double[]) this.payload)[i + 3] = vec3.y;
        ((double[]) this.payload)[i + 6] = vec3.z;
    }

    public TaggedHolder(int i) {
        // Kind 17 gets nine zeroed doubles, so a new matrix is all zeros, not identity. Every
        // other kind builds a composite info factory.
        this.kind = i;
        switch (i) {
            case 17:
                this.payload = new double[9];
                return;
            default:
                InfoFactory infoFactory;
                // Use the descriptor-based factory when it is on the classpath
                try {
                    // Any failure, including the class being absent, falls back to
                    // DEFAULT_HANDLER.
                    infoFactory = (InfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception ignored) {
                    infoFactory = DEFAULT_HANDLER;
                }
                InfoFactory[] factories = {SimpleInfoFactory.DEFAULT, infoFactory};
                CompositeInfoFactory compositeInfoFactory = new CompositeInfoFactory();
                compositeInfoFactory.factories = factories;
                Charset charset = Encodings.CHARSET;
                this.payload = compositeInfoFactory;
                return;
        }
    }

    @Override
    public final ViewModel create(Class cls, CreationParams creationParams) {
        ClassHolder[] classHolderArr = (ClassHolder[]) this.payload;
        BasicViewModel viewModel = null;
        for (ClassHolder classHolder : classHolderArr) {
            if (classHolder.type.equals(cls)) {
                viewModel = new BasicViewModel();
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    @Override
    public final void onError(ErrorResult errorResult) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 16:
                LutSelectorView lutSelectorView = (LutSelectorView) obj;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.refresh();
                Logger2.log(3, "LutSelectorView: browse unavailable: " + errorResult.getMessage());
                return;
            default:
                SignInSheet signInSheet = (SignInSheet) obj;
                signInSheet.setLoading(false);
                SignInSheet.showError(signInSheet, errorResult.getMessage());
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.kind;
        Object target = this.payload;
        switch (i) {
            case 16:
                List list = (List) obj;
                LutSelectorView lutSelectorView = (LutSelectorView) target;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.storeItems = list;
                lutSelectorView.storeLoaded = true;
                lutSelectorView.refresh();
                return;
            default:
                Boolean done = (Boolean) obj;
                SignInSheet signInSheet = (SignInSheet) target;
                signInSheet.setLoading(false);
                signInSheet.setMode(1);
                SignInSheet.showError(signInSheet, signInSheet.getString(R.string.account_reset_done));
                return;
        }
    }

    @Override
    public final void onResult(Object obj) {
        ResultData resultData = (ResultData) obj;
        FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) this.payload;
        PendingLaunch pendingLaunch = (PendingLaunch) fragmentManagerImpl.launchedFragments.pollLast();
        if (pendingLaunch != null) {
            String who = pendingLaunch.who;
            int requestCode = pendingLaunch.requestCode;
            Fragment fragment = fragmentManagerImpl.fragmentStore.findByWho(who);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultData.resultCode, resultData.data);
                return;
            }
        }
    }

    @Override
    public final int getAvailableSize() {
        LayoutManager layoutManager = (LayoutManager) this.payload;
        // Example: width 1080 with right padding 16 gives 1064.
        return layoutManager.width - layoutManager.getPaddingRight();
    }

    @Override
    public final int getDecoratedTop(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ChildLayoutParams) view.getLayoutParams();
        // Mirror of getDecoratedBottom: top minus inset and margin.
        return view.getTop() - ((ChildLayoutParams) view.getLayoutParams()).insets.top - marginLayoutParams.topMargin;
    }

    @Override
    public final Object get() {
        Context context = (Context) ((ValueSupplier) this.payload).value;
        TypedFactory firstFactory = new TypedFactory(8);
        TypedFactory secondFactory = new TypedFactory(5);
        return new AttributeHolder(context, firstFactory, secondFactory, 5);
    }

    @Override
    public final void onUpdate(ConnectionResult connectionResult) {
        com.google.android.gms.common.internal.a client = (ServiceClient) this.payload;
        // Error code 0 means success; failures go to the frame listener only if one is set.
        if (connectionResult.errorCode == 0) {
            client.m(null, client.w);
            return;
        }
        ContentInfoWrapper contentInfoWrapper = client.o;
        if (contentInfoWrapper != null) {
            ((FrameListener) contentInfoWrapper.delegate).onFrame(connectionResult);
        }
    }
}
