package com.lanlaren.gcam.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlaren.gcam.R;

import unnamed.LayoutChangeListener;
import unnamed.Logger2;

/**
 * 所有底部弹窗的基类。
 * <p>
 * 统一处理：找 bottomSheet → 贴背景 → 铺底部 inset → 给滚动区加底部边距 → 监听布局变化。
 * 各弹窗只填一段 `getScrollViewId()` 和 `getLogTag()`。
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    public boolean insetListenerAttached = false;

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only a BottomSheetDialog gets styled; for any other dialog, or when the sheet
        // view is missing, nothing below runs and applyBottomInset is never called.
        if (!(dialog instanceof BottomSheetDialog)) return;
        BottomSheetDialog bsd = (BottomSheetDialog) dialog;
        View bottomSheet = bsd.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        // ① 背景
        bottomSheet.setBackgroundResource(R.drawable.bottomsheet_bg);

        // ② 底部 inset 铺到 padding，弹窗内容不顶到屏幕边缘
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(
                requireActivity().getWindow().getDecorView());
        int bottomInset;
        if (rootInsets == null) {
            Logger2.log(Log.DEBUG, getLogTag() + ": root insets 不可用，底部安全区这次不加");
            // With no insets the sheet padding is left as it was and the scroll area gets the full
            // 48dp margin.
            bottomInset = 0;
        } else {
            // 519 为要让开的 inset 类型掩码
            bottomInset = rootInsets.getInsets(519).bottom;
            bottomSheet.setPadding(bottomSheet.getPaddingLeft(), bottomSheet.getPaddingTop(),
                    bottomSheet.getPaddingRight(), bottomInset);
        }

        // ③ 滚动区底部预留 48dp，扣掉已铺进 padding 的 inset
        int baseMargin = Math.round(48 * getResources().getDisplayMetrics().density);
        // The margin plus the inset always totals at least 48dp. At density 2.75 the base is
        // 132px, so an inset of 63 leaves 69, and an inset of 132 or more leaves 0.
        int desiredMarginBottom = Math.max(0, baseMargin - bottomInset);
        View scroll = getScrollViewId() != 0 ? bottomSheet.findViewById(getScrollViewId()) : null;
        if (scroll != null && scroll.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scroll.getLayoutParams();
            // onStart runs on every start, so layout params are set only when the value changed,
            // avoiding a needless relayout.
            if (mlp.bottomMargin != desiredMarginBottom) {
                mlp.bottomMargin = desiredMarginBottom;
                scroll.setLayoutParams(mlp);
            }
        }

        // ④ 布局监听只挂一次；总底部偏移交给子类调整 sheet
        if (!insetListenerAttached) {
            // Set before attaching, so later starts of the same view never stack a second
            // listener.
            insetListenerAttached = true;
            bottomSheet.addOnLayoutChangeListener(new LayoutChangeListener(0, this));
        }
        applyBottomInset(bottomSheet, bottomInset + desiredMarginBottom);
    }

    /** 返回要调整底部边距的滚动区 view 的 id，0 表示没有 */
    public abstract int getScrollViewId();

    /** log 前缀，方便区分是哪个弹窗 */
    public abstract String getLogTag();

    /** 子类覆写：按底部总偏移调整 sheet；默认留空 */
    public void applyBottomInset(View sheet, int bottomInsetPx) {}

    @Override
    public void onDestroyView() {
        // Cleared so the next created view gets its own layout listener.
        insetListenerAttached = false;
        super.onDestroyView();
    }
}
