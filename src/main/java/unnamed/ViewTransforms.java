/*
 * Static helpers that forward view bounds and transition-visibility changes to one shared
 * implementation object. That field is public and non-final, so replacing it redirects every later
 * call.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewTransforms {
    /**
     * Chosen once at class load: devices on Android Q (API 29) or later get the Api29 variant,
     * older ones the base class.
     */
    public static ViewTransformImpl implementation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
            new ViewTransformImplApi29() : new ViewTransformImpl();

    public static final AnimatedProperty translationAlphaProperty = new AnimatedProperty(Float.class, "translationAlpha", 9);

    static {
        new AnimatedProperty(Rect.class, "clipBounds", 10);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        implementation.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        implementation.setTransitionVisibility(view, visibility);
    }
}
