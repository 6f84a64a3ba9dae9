/*
 * Draws an RGB histogram on a rounded translucent panel: three filled, semi-transparent channel
 * curves with a white outline curve on top. When channelHistograms is non-null it must hold at
 * least four arrays: indexes 0–2 are drawn as red, green and blue fills and index 3 as the
 * outline. Any array with fewer than 256 bins is skipped. Heights are scaled by the public
 * maxCount, which the caller must keep in step with the data before invalidating.
 */
package com.lanlaren.gcam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HistogramView extends View {

    public int[][] channelHistograms;
    /**
     * Starting at 1 avoids dividing by zero before any caller sets it. Counts above this value are
     * clipped to full height.
     */
    public int maxCount = 1;

    public final Paint backgroundPaint = new Paint();
    public final Paint channel0Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint channel1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint channel2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One path is shared by all drawChannel calls and reset at the start of each call, so curves
     * do not pile up.
     */
    public final Path path = new Path();
    public float cornerRadius;

    public HistogramView(Context context) {
        super(context);
        initPaints();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 8f * density;

        backgroundPaint.setColor(0x80000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        channel0Paint.setColor(0x60FF4444);
        channel0Paint.setStyle(Paint.Style.FILL);
        channel1Paint.setColor(0x6044FF44);
        channel1Paint.setStyle(Paint.Style.FILL);
        channel2Paint.setColor(0x604488FF);
        channel2Paint.setStyle(Paint.Style.FILL);

        outlinePaint.setColor(0xCCFFFFFF);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.5f * density);
    }

    public final void drawChannel(Canvas canvas, int[] data, Paint paint,
            float left, float top, float width, float height, boolean fill) {
        if (data == null || data.length < 256)
            return;

        path.reset();
        // Dividing by 255 rather than 256 puts bin 0 at left and bin 255 exactly at left + width.
        float barWidth = width / 255f;
        float bottom = top + height;

        // A filled curve starts at the bottom-left corner, runs through all 256 points, drops to
        // the bottom-right corner and closes. An outline starts at bin 0 and stays open.
        if (fill)
            path.moveTo(left, bottom);

        for (int i = 0; i < 256; i++) {
            float x = left + i * barWidth;
            // For example, with maxCount 1000 and a height of 104, a bin of 500 sits 52 px above
            // the bottom, and a bin of 1500 is clamped to the top.
            float normalized = Math.min((float) data[i] / maxCount, 1f);
            float y = bottom - normalized * height;

            if (i == 0 && !fill)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }

        if (fill) {
            path.lineTo(left + width, bottom);
            path.close();
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0)
            return;

        canvas.drawRoundRect(0, 0, w, h, cornerRadius, cornerRadius, backgroundPaint);

        if (channelHistograms != null) {
            float density = getResources().getDisplayMetrics().density;
            // At density 2, a 300×120 view gives 12 px of side padding, 8 px of vertical padding
            // and a 276×104 plot area.
            float pad = 6f * density;
            float verticalPad = 4f * density;
            float histWidth = w - pad * 2;
            float histHeight = h - verticalPad * 2;

            // 绘制顺序：B → G → R（R在最上层）
            drawChannel(canvas, channelHistograms[2], channel2Paint,
                    pad, verticalPad, histWidth, histHeight, true);
            drawChannel(canvas, channelHistograms[1], channel1Paint,
                    pad, verticalPad, histWidth, histHeight, true);
            drawChannel(canvas, channelHistograms[0], channel0Paint,
                    pad, verticalPad, histWidth, histHeight, true);

            // 第四组数据画成轮廓线（在所有颜色通道之上）
            drawChannel(canvas, channelHistograms[3], outlinePaint,
                    pad, verticalPad, histWidth, histHeight, false);
        }
    }
}
