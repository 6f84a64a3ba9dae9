/*
 * Layout parameters that add an anchor index and gravity flags to ChildLayoutParams; the XML and
 * copy constructors leave both fields at Java's default of zero, so only the size constructor
 * marks the anchor as unset.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class AnchorLayoutParams extends ChildLayoutParams {
    public int anchorIndex;
    public int gravityFlags;

    // Only programmatic creation sets anchorIndex to -1.
    public AnchorLayoutParams(int width, int height) {
        super(width, height);
        anchorIndex = -1;
        gravityFlags = 0;
    }

    public AnchorLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public AnchorLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public AnchorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
