/*
 * Pairs a bitmap with a BitmapFormat whose first argument is a code taken from the bitmap's config
 * and whose second is always 1.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Wraps a bitmap together with a format derived from its config.
 */
public final class BitmapHolder {
    public final Bitmap bitmap;
    public final BitmapFormat format;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.format = new BitmapFormat(configCode(bitmap.getConfig()), 1);
    }

    /**
     * ARGB_8888 gives 1, ALPHA_8 gives 8, and any other config gives 0.
     */
    private static int configCode(Bitmap.Config config) {
        switch (config) {
            case ARGB_8888:
                return 1;
            case ALPHA_8:
                return 8;
            default:
                return 0;
        }
    }
}
