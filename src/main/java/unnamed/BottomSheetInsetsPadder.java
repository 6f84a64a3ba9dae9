/*
 * Keeps a bottom sheet's content clear of a top inset region. Callbacks a, b and c from lc each
 * re-run applyInsetPadding. While the sheet's top edge is above the inset edge, applyInsetPadding
 * pads the top by the overlap and passes a light flag to a window controller; once the edge is
 * back below, it resets the padding to 0 and passes the flag saved from the window. setWindow must
 * supply the window first, or only the padding changes.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetInsetsPadder extends lc {

    /** 提供顶部 inset 的对象;sheet 顶边进入该区域时按差值补顶部 padding。 */
    public final b11 insetsProvider;

    /** sheet 背景色是否为浅色;无法从背景推断时为 null。 */
    public final Boolean defaultLightAppearance;

    public Window window;

    /** 窗口原本的浅色状态栏设置,sheet 离开顶部区域时恢复。 */
    public boolean lightAppearance;

    public BottomSheetInsetsPadder(View view, b11 insetsProvider) {
        this.insetsProvider = insetsProvider;
        Boolean valueOf = null;

        BottomSheetBehavior behavior = BottomSheetBehavior.A(view);
        t70 materialShapeDrawable = behavior.i;
        ColorStateList fillColor;
        // Colour sources are tried in order: the behaviour's shape drawable fill, then the view's
        // background tint, then a colour state list taken from the background. The default colour
        // decides isLightColor, and if none is found the value stays null.
        if (materialShapeDrawable != null) {
            fillColor = materialShapeDrawable.d.d;
        } else {
            fillColor = view.getBackgroundTintList();
        }
        if (fillColor != null) {
            valueOf = AppConfig2.isLightColor(fillColor.getDefaultColor());
        } else {
            ColorStateList background = r50.j(view.getBackground());
            Integer valueOf2 = background != null ? Integer.valueOf(background.getDefaultColor()) : null;
            if (valueOf2 != null) {
                valueOf = AppConfig2.isLightColor(valueOf2.intValue());
            }
        }
        defaultLightAppearance = valueOf;
    }

    @Override
    public final void a(View view) {
        applyInsetPadding(view);
    }

    @Override
    public final void b(View view) {
        applyInsetPadding(view);
    }

    @Override
    public final void c(View view, int i) {
        applyInsetPadding(view);
    }

    public final void applyInsetPadding(View view) {
        int top = view.getTop();
        int insetTop = insetsProvider.d();
        // E.g. with inset 80 and top 30, padding-top becomes 50; dragging the sheet down to 80 or
        // more sends it through the else branch back to 0.
        if (top < insetTop) {
            Window window = this.window;
            if (window != null) {
                Boolean defaultLightAppearance = this.defaultLightAppearance;
                // An unknown sheet colour (null) falls back to the flag saved by setWindow.
                boolean light = defaultLightAppearance == null ? this.lightAppearance : defaultLightAppearance.booleanValue();
                m61 keyboardController = new m61(window.getDecorView());
                // The SDK level picks the controller: d11 from API 35, c11 with mode 1 from API
                // 30, and c11 with mode 0 below that.
                int sdk = Build.VERSION.SDK_INT;
                (sdk >= 35 ? new d11(window, keyboardController, 1)
                        : sdk >= 30 ? new c11(window, keyboardController, 1) : new c11(window, keyboardController, 0)).H(light);
            }
            view.setPadding(view.getPaddingLeft(), insetTop - view.getTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (view.getTop() != 0) {
            // Reached only when top is at or below the inset edge and not 0; a sheet at top 0 with
            // a zero inset is left untouched.
            Window window = this.window;
            if (window != null) {
                boolean light = this.lightAppearance;
                m61 keyboardController = new m61(window.getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                (sdk >= 35 ? new d11(window, keyboardController, 1)
                        : sdk >= 30 ? new c11(window, keyboardController, 1) : new c11(window, keyboardController, 0)).H(light);
            }
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public final void setWindow(Window window) {
        // Passing the same window again is ignored, so the flag is read once per new window; a
        // null window clears the field but keeps the old flag.
        if (this.window != window) {
            this.window = window;
            if (window != null) {
                m61 keyboardController = new m61(window.getDecorView());
                int sdk = Build.VERSION.SDK_INT;
                lightAppearance = (sdk >= 35 ? new d11(window, keyboardController, 1)
                        : sdk >= 30 ? new c11(window, keyboardController, 1) : new c11(window, keyboardController, 0)).r();
            }
        }
    }
}
