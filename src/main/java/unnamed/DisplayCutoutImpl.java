/*
 * Adds bounding-rectangle queries to WindowInsetsImplApi30 by converting the inset type through
 * InsetsTypeMapper and asking the wrapped platform WindowInsets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public final class DisplayCutoutImpl extends WindowInsetsImplApi30 {

    /**
     * This subclass keeps no cached values, so there is nothing to reset.
     */
    @Override
    public void resetCache() {}

    public DisplayCutoutImpl(WindowInsetsWrapper insetsWrapper,
                             WindowInsets insets) {
        super(insetsWrapper, insets);
    }

    @Override
    public List<Rect> getBoundingRects(int type) {
        int platformType = InsetsTypeMapper.toPlatformType(type);
        return platformInsets.getBoundingRects(platformType);
    }

    @Override
    public List<Rect> getBoundingRectsIgnoringVisibility(int type) {
        int platformType = InsetsTypeMapper.toPlatformType(type);
        return platformInsets.getBoundingRectsIgnoringVisibility(platformType);
    }
}
