/*
 * Static helpers for the space a shadow needs around corners of radius cornerRadius. With
 * addPadding, both add (1 − cos 45°)·cornerRadius, about 2.93 for radius 10. The size then adds
 * 1.5 × shadowRadius, and the offset adds shadowRadius alone.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ShadowDrawable extends Drawable {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0));

    /**
     * 计算阴影所需的绘制空间（阴影尺寸按 1.5 倍计）
     */
    public static float computeSize(float shadowRadius, float cornerRadius, boolean addPadding) {
        if (addPadding) {
            return (float) ((1 - COS_45) * cornerRadius + shadowRadius * 1.5f);
        } else {
            return shadowRadius * 1.5f;
        }
    }

    /**
     * 根据 cornerRadius 计算阴影的 offset
     */
    public static float computeOffset(float shadowRadius, float cornerRadius, boolean addPadding) {
        if (addPadding) {
            return (float) ((1 - COS_45) * cornerRadius + shadowRadius);
        } else {
            return shadowRadius;
        }
    }
}
