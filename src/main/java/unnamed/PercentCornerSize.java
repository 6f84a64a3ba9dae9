package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentCornerSize implements CornerSize {
    public final float percent;

    public PercentCornerSize(float f) {
        this.percent = f;
    }

    @Override // unnamed.CornerSize
    public final float getCornerSize(RectF rectF) {
        // percent is a fraction of the shorter side. For example, 0.5 on a 200x100 rect gives 50.
        return Math.min(rectF.width(), rectF.height()) * this.percent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PercentCornerSize)) {
            return false;
        }
        return this.percent == ((PercentCornerSize) obj).percent;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.percent)});
    }

    @Override
    public final String toString() {
        // The percent is truncated, so 0.125 prints as 12%.
        return CameraUtils2.appendIntAndString(new StringBuilder(), (int) (this.percent * 100.0f), "%");
    }
}
