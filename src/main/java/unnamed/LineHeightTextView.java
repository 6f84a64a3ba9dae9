/*
 * After a text appearance is applied, reads a line height from that style and applies it. A theme
 * flag controls this, and it is on when the flag is unset.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanlaren.gcam.R;

public final class LineHeightTextView extends TextViewBase {
    @Override
    public final void setTextAppearance(Context context, int i3) {
        super.setTextAppearance(context, i3);
        if (ThemeUtils.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            // The style's attributes are read against ThemeAttrs.attrSetS. Entries 2 and 4 of that
            // set are the candidate line-height values.
            TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(i3, ThemeAttrs.attrSetS);
            Context context2 = getContext();
            int i4 = -1;
            // take the first of the two attributes that yields a value
            for (int i5 = 0; i5 < 2 && i4 < 0; i5++) {
                // Entry 2 is tried first. Entry 4 is read only when entry 2 gives a negative
                // value, and -1 stands for a missing value.
                i4 = DebugDump.readAttrInt(context2, typedArrayObtainStyledAttributes, new int[]{2, 4}[i5], -1);
            }
            typedArrayObtainStyledAttributes.recycle();
            // When neither entry yields a value, the line height already in effect is kept.
            if (i4 >= 0) {
                setLineHeight(i4);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int i3) {
        super(context, attributeSet, i3);
    }
}
