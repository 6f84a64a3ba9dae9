/*
 * Keeps one shadow colour in three alpha strengths, along with the paints and path used to draw
 * with it. setShadowColor recomputes all three and puts the strongest on shadowPaint. The static
 * colour and stop arrays are shared by every instance.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPainter {
    public static final int[] threeColors = new int[3];
    public static final float[] threeStops = {0.0f, 0.5f, 1.0f};
    public static final int[] fourColors = new int[4];
    public static final float[] fourStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Path shapePath;
    public final Paint clearPaint;
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint shadowPaint;
    public int primaryShadowColor; // 主阴影色（alpha 68）
    public int secondaryShadowColor; // 次阴影色（alpha 20）
    public int tertiaryShadowColor; // 末端阴影色（alpha 0）

    public ShadowPainter() {
        shapePath = new Path();
        clearPaint = new Paint();
        // shadowPaint must exist before setShadowColor runs, since that method sets its colour.
        shadowPaint = new Paint(); // 阴影画笔
        setShadowColor(-16777216); // 默认设置为黑色
        clearPaint.setColor(0);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copied after cornerPaint's style is set, so edgePaint also fills with dithering.
        edgePaint = new Paint(cornerPaint);
    }

    public final void setShadowColor(int shadowColor) {
        primaryShadowColor = ColorMath.withAlpha(shadowColor, 68);
        secondaryShadowColor = ColorMath.withAlpha(shadowColor, 20);
        tertiaryShadowColor = ColorMath.withAlpha(shadowColor, 0);
        shadowPaint.setColor(primaryShadowColor);
    }
}
