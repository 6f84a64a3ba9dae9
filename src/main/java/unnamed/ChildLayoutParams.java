/*
 * Per-child layout parameters that add a view holder reference, a bounds rectangle and two status
 * flags to margin parameters. Every constructor starts with a new empty Rect, dirty set to true
 * and pending set to false, whatever the source.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ChildLayoutParams extends ViewGroup.MarginLayoutParams {
    public ViewHolder viewHolder;
    /**
     * Each instance gets its own Rect from its constructor; it is not taken from the source
     * params.
     */
    public final Rect bounds;
    public boolean dirty;
    public boolean pending;

    public ChildLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.bounds = new Rect();
        this.dirty = true;
        this.pending = false;
    }

    public ChildLayoutParams(int i, int i2) {
        super(i, i2);
        this.bounds = new Rect();
        this.dirty = true;
        this.pending = false;
    }

    public ChildLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.bounds = new Rect();
        this.dirty = true;
        this.pending = false;
    }

    public ChildLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.bounds = new Rect();
        this.dirty = true;
        this.pending = false;
    }

    public ChildLayoutParams(ChildLayoutParams childLayoutParams) {
        // The cast selects the superclass constructor that takes plain LayoutParams. viewHolder
        // and both flags are not copied from the source: viewHolder stays null and the flags are
        // reset as in the other constructors.
        super((ViewGroup.LayoutParams) childLayoutParams);
        this.bounds = new Rect();
        this.dirty = true;
        this.pending = false;
    }
}
