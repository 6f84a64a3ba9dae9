/*
 * Helpers that route window insets through compat listeners kept in view tags.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.lanlaren.gcam.R;

public abstract class WindowInsetsHelper {
    public static void dispatchInsets(WindowInsets windowInsets, View view) {
        // Dispatches only if a listener was stored under the animation-callback tag; otherwise the
        // insets are dropped.
        View.OnApplyWindowInsetsListener onApplyWindowInsetsListener = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (onApplyWindowInsetsListener != null) {
            onApplyWindowInsetsListener.onApplyWindowInsets(view, windowInsets);
        }
    }

    public static WindowInsetsCompat computeSystemWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, Rect rect) {
        WindowInsets f = windowInsetsCompat.toWindowInsets();
        if (f != null) {
            return WindowInsetsCompat.toWindowInsetsCompat(view.computeSystemWindowInsets(f, rect), view);
        }
        // When no platform insets exist, the rect is emptied and the input is returned unchanged;
        // otherwise the view fills rect with its locally consumed insets.
        rect.setEmpty();
        return windowInsetsCompat;
    }

    public static void setOnApplyWindowInsetsListener(View view, InsetsListener insetsListener) {
        CompatInsetsListener compatInsetsListener = insetsListener != null ? new CompatInsetsListener(view, insetsListener) : null;
        // Below API 30 the wrapper is also kept in a tag, and a null listener clears that tag.
        if (Build.VERSION.SDK_INT < 30) {
            view.setTag(R.id.tag_on_apply_window_listener, compatInsetsListener);
        }
        // When the compat-dispatch tag is set, the platform listener is not changed at all.
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        if (compatInsetsListener != null) {
            view.setOnApplyWindowInsetsListener(compatInsetsListener);
        } else {
            // Clearing falls back to the listener stored under the animation-callback tag, or to
            // null if there is none.
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}
