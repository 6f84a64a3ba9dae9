/*
 * Picks the edge-effect implementation for a NestedScrollView by platform level and keeps it
 * behind the ErrorReporter type.
 */
package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class EdgeEffectHolder {
    public final ErrorReporter delegate;

    public EdgeEffectHolder(NestedScrollView nestedScrollView) {
        ErrorReporter modernEdgeEffect;
        // From API 35 the delegate is built around the scroll view itself; older platforms get
        // PhotoStreamConfigModule(29) and the view is not passed on.
        if (Build.VERSION.SDK_INT >= 35) {
            modernEdgeEffect = new ModernEdgeEffect(nestedScrollView);
        } else {
            modernEdgeEffect = new PhotoStreamConfigModule(29);
        }
        this.delegate = modernEdgeEffect;
    }
}
