/*
 * A GridView measured against an effectively unbounded height, so its height grows to fit every
 * row instead of being limited by its parent.
 */
package com.lanlaren.gcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShrinkGridView extends GridView {
    public ShrinkGridView(Context context) {
        super(context);
    }

    public ShrinkGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ShrinkGridView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    // Measures with an effectively unbounded height so the grid shows all of its rows.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        // Only the height limit is replaced; the width spec passes through unchanged, so the
        // column layout still follows the available width.
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
