/*
 * Answers insets queries by mapping the compat type mask to the platform type with
 * InsetsTypeMapper, asking the wrapped platform WindowInsets, and converting the result back with
 * Insets2.fromPlatform.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets implementation that queries the platform insets by type.
 */
public class WindowInsetsImplApi30 extends InsetsApi30Wrapper {
    /**
     * A shared compat wrapper around the platform's WindowInsets.CONSUMED, built once when the
     * class loads, with no view attached.
     */
    public static final WindowInsetsCompat CONSUMED_INSETS;

    static  {
        CONSUMED_INSETS = WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, null);
    }

    public WindowInsetsImplApi30(WindowInsetsCompat src, WindowInsets insets) {
        super(src, insets);
    }

    @Override
    public Insets2 getInsetsIgnoringVisibility(int typeMask) {
        return Insets2.fromPlatform(super.platformInsets.getInsetsIgnoringVisibility(InsetsTypeMapper.toPlatformType(typeMask)));
    }

    @Override
    public Insets2 getInsets(int typeMask) {
        return Insets2.fromPlatform(super.platformInsets.getInsets(InsetsTypeMapper.toPlatformType(typeMask)));
    }

    /**
     * Does nothing, since the queries above go straight to the platform insets and no root view is
     * kept.
     */
    @Override
    public void setRootView(View rootView) {
    }
}
