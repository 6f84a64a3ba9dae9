package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.lanlaren.gcam.R;

/**
 * What the watermark frames draw with: the fonts of the name, the exposure line, the device label
 * and the date, the logo, and the textures tiled above and below the photo. One instance is
 * shared by all captures.
 */
public final class ResourceSet {
    public static volatile ResourceSet instance;

    public Object primaryTypeface;
    public Object secondaryTypeface;
    public Object labelTypeface;
    public Object dateTypeface;
    public Object logo;
    public Object topPattern;
    public Object bottomPattern;

    public ResourceSet(Context context) {
        Resources res = context.getResources();
        primaryTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        secondaryTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        labelTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        dateTypeface = Typeface.MONOSPACE;
        logo = BitmapFactory.decodeResource(res, R.drawable.watermark_logo);
        topPattern = BitmapFactory.decodeResource(res, R.drawable.watermark_pattern_top);
        bottomPattern = BitmapFactory.decodeResource(res, R.drawable.watermark_pattern_bottom);
    }
}
