// Library code that R8 had merged into src/main/java/unnamed/TaggedHolder.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// TaggedHolder.java, first commit lines 4-14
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

// TaggedHolder.java, first commit lines 22-23
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

// TaggedHolder.java, first commit lines 25-26
import java.lang.reflect.Method;
import java.nio.charset.Charset;

// TaggedHolder.java, first commit lines 29-31
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

// TaggedHolder.java, first commit lines 52-119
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

// TaggedHolder.java, first commit lines 179-405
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

// TaggedHolder.java, first commit lines 494-504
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


// TaggedHolder.java, first commit lines 542-577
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

// TaggedHolder.java, first commit lines 621-672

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
