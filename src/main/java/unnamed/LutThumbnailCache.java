package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails of the LUT panel's files: a sample image graded through each LUT, kept per path.
 * A file that can't be read gets no thumbnail; errorsByPath says why, and the panel won't apply it.
 */
public final class LutThumbnailCache {
    public final Context context;
    public final int sizePx;
    public final Map<String, Bitmap> byPath = new HashMap<>();
    public final Map<String, String> errorsByPath = new HashMap<>();

    public LutThumbnailCache(Context context, int sizePx, BaseSettingView view) {
        this.context = context;
        this.sizePx = sizePx;
    }

    /** The thumbnail of a LUT file's cell, null for other cells and unreadable files. */
    public synchronized Bitmap thumbnailOf(SettingItem item) {
        if (!(item instanceof LutItem) || ((LutItem) item).file == null) return null;
        LutItem lut = (LutItem) item;
        String path = lut.file.getAbsolutePath();
        if (byPath.containsKey(path) || errorsByPath.containsKey(path)) return byPath.get(path);
        try {
            byPath.put(path, Breadcrumbs.getLutThumbnail(context, lut, sizePx));
        } catch (Exception e) {
            Logger2.log(3, "LutThumbnailCache: " + lut.file.getName() + " unreadable: " + e);
            errorsByPath.put(path, String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        }
        return byPath.get(path);
    }
}
