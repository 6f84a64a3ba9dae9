/*
 * Static helpers that read color attributes from a Context's theme, plus state-set constants for
 * picking colors out of a ColorStateList. getDisabledColor builds on the two lookups: it prefers
 * the disabled entry of a stateful list and otherwise fades the plain color by the theme's
 * disabledAlpha. Every TypedArray obtained here is recycled in a finally block, even when a lookup
 * returns early or throws.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors
{

    /**
     * A negated state id matches views where that state is not set, so this set selects the
     * disabled color.
     */
    public static final int DISABLED_STATE_SET[] = {
        -android.R.attr.state_enabled
    };
    public static final int FOCUSED_STATE_SET[] = {
        android.R.attr.state_focused
    };
    public static final int EMPTY_STATE_SET[] = new int[0];
    public static final int PRESSED_STATE_SET[] = {
        android.R.attr.state_pressed
    };
    public static final int CHECKED_STATE_SET[] = {
        android.R.attr.state_checked
    };
    /**
     * One-slot attribute array shared by getColorAttr and getColorStateListAttr; each call
     * rewrites slot 0 before obtaining attributes.
     */
    public static final int SCRATCH_ATTRS[] = new int[1];
    /**
     * Caches one TypedValue per thread for resolving disabledAlpha, created on first use.
     */
    public static final ThreadLocal TL_TYPED_VALUE = new ThreadLocal();

    public static void checkAttrs(View view, Context context)
    {
        TypedArray typedarray = context.obtainStyledAttributes(StyleableAttrs.themeAttrs);
        try
        {
            // Only index 117 of StyleableAttrs.themeAttrs is examined.
            if (!typedarray.hasValue(117))
            {
                view.getClass().toString();
            }
        }
        finally
        {
            typedarray.recycle();
        }
    }

    public static int getDisabledColor(Context context, int i)
    {
        ColorStateList colorstatelist = getColorStateListAttr(context, i);
        // A missing or non-stateful list falls through to the alpha computation below.
        if (colorstatelist != null && colorstatelist.isStateful())
        {
            return colorstatelist.getColorForState(DISABLED_STATE_SET, colorstatelist.getDefaultColor());
        }
        ThreadLocal threadlocal = TL_TYPED_VALUE;
        TypedValue typedvalue = (TypedValue)threadlocal.get();
        if (typedvalue == null)
        {
            typedvalue = new TypedValue();
            threadlocal.set(typedvalue);
        }
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedvalue, true);
        float f = typedvalue.getFloat();
        int j = getColorAttr(context, i);
        // The color's own alpha is scaled, not replaced: alpha 255 with a disabledAlpha of 0.5
        // gives round(127.5) = 128.
        return ColorMath.withAlpha(j, Math.round((float)Color.alpha(j) * f));
    }

    public static int getColorAttr(Context context, int i)
    {
        int ai[] = SCRATCH_ATTRS;
        ai[0] = i;
        TypedArray typedarray = context.obtainStyledAttributes(null, ai);
        try
        {
            // An attribute without a color resolves to 0.
            return typedarray.getColor(0, 0);
        }
        finally
        {
            typedarray.recycle();
        }
    }

    public static ColorStateList getColorStateListAttr(Context context, int i)
    {
        int ai[] = SCRATCH_ATTRS;
        ai[0] = i;
        TypedArray typedarray = context.obtainStyledAttributes(null, ai);
        try
        {
            int j;
            // A resource reference is tried first through Breadcrumbs.getColorStateList. If that
            // yields null, or there is no reference, the TypedArray's own list is returned, and it
            // may be null.
            if (typedarray.hasValue(0) && (j = typedarray.getResourceId(0, 0)) != 0)
            {
                ColorStateList colorstatelist = Breadcrumbs.getColorStateList(context, j);
                if (colorstatelist != null)
                {
                    return colorstatelist;
                }
            }
            return typedarray.getColorStateList(0);
        }
        finally
        {
            typedarray.recycle();
        }
    }
}
