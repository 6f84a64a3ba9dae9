/*
 * A RatingBar that loads its attributes through a MultiRoleHolder. When that holder keeps a bitmap
 * in its secondary slot, measuring sets the bar's width to the bitmap width times the number of
 * stars.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.lanlaren.gcam.R;

public final class BitmapRatingBar extends RatingBar {

    public final MultiRoleHolder role;

    public BitmapRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.ratingBarStyle);
        ViewBinder.checkAttrs(this, getContext());
        this.role = new MultiRoleHolder(this);
        role.loadAttributes(attributeSet, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        Bitmap bitmap = (Bitmap) role.secondary;
        if (bitmap != null) {
            // resolveSizeAndState fits the wanted width to the parent's width spec: a 24-pixel
            // bitmap and 5 stars ask for 120 pixels. The height is the one super measured.
            setMeasuredDimension(resolveSizeAndState(bitmap.getWidth() * getNumStars(), i, 0), getMeasuredHeight());
        }
    }
}
