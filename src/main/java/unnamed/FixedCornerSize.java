/*
 * A corner size that ignores the shape's bounds and always reports the fixed pixel value it was
 * built with; equality, hashing and text all follow that one float.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSize {
	public final float size;

	public FixedCornerSize(float size) {
		this.size = size;
	}

	@Override
	public final float getCornerSize(RectF bounds) {
		return this.size;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof FixedCornerSize)) {
			return false;
		} else {
			FixedCornerSize that = (FixedCornerSize)other;
			float ownSize = this.size;
			float otherSize = that.size;
			// Exact float comparison: 8.0 equals 8.0 but not 8.0001.
			return ownSize == otherSize;
		}
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(new Object[]{this.size});
	}

	@Override
	public final String toString() {
		// Example: a size of 8 prints as 8.0px.
		return this.size + "px";
	}
}
