/*
 * Bounds a cache of Bitmap values by total bytes: each entry weighs its bitmap's byte count, so
 * maxSize is a byte budget.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
	@Override
	public final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap)value;
		return bitmap.getByteCount();
	}

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}
}
