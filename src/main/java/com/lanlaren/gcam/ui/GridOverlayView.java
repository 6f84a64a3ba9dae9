/*
 * Draws composition guide lines over the view in half-transparent white, 1 dp wide, chosen by the
 * mode string. setMode converts older mode names before storing the value, then invalidates the
 * view. onDraw draws nothing for "off", while the view still has no size, or for any string it has
 * no case for.
 */
package com.lanlaren.gcam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridOverlayView extends View {

    /** 网格模式："off"=关闭, "3x3"=三分法, "4x4"=四等分, "golden"=黄金分割 */
    public String mode = "off";

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridOverlayView(Context context) {
        this(context, null);
    }

    public GridOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0x80FFFFFF);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * null, "diagonal" and "crosshair" all become "off", and "thirds" becomes "3x3". Any other
     * string is stored unchanged, even one that onDraw does not handle.
     */
    public void setMode(String mode) {
        if (mode == null) {
            this.mode = "off";
        } else {
            // 兼容旧格式字符串
            switch (mode) {
                case "diagonal":
                    this.mode = "off";
                    break;
                case "crosshair":
                    this.mode = "off";
                    break;
                case "thirds":
                    this.mode = "3x3";
                    break;
                default:
                    this.mode = mode;
            }
        }
        invalidate();
    }

    public String getMode() {
        return mode;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ("off".equals(mode))
            return;

        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0)
            return;

        switch (mode) {
            case "3x3":
                // For example, a 1080×1920 view gets vertical lines at x = 360 and 720 and
                // horizontal lines at y = 640 and 1280.
                float x1 = w / 3f, x2 = 2f * w / 3f;
                float y1 = h / 3f, y2 = 2f * h / 3f;
                canvas.drawLine(x1, 0, x1, h, linePaint);
                canvas.drawLine(x2, 0, x2, h, linePaint);
                canvas.drawLine(0, y1, w, y1, linePaint);
                canvas.drawLine(0, y2, w, y2, linePaint);
                break;

            case "4x4":
                // i runs from 1 to 3, so only the three inner lines on each axis are drawn; a 1200
                // px width puts them at 300, 600 and 900.
                for (int i = 1; i <= 3; i++) {
                    float xi = (float) w * i / 4f;
                    float yi = (float) h * i / 4f;
                    canvas.drawLine(xi, 0, xi, h, linePaint);
                    canvas.drawLine(0, yi, w, yi, linePaint);
                }
                break;

            case "golden":
                // 黄金分割点 (≈0.382 和 ≈0.618)
                float g1 = 0.382f * w, g2 = 0.61800003f * w;
                float g3 = 0.382f * h, g4 = 0.61800003f * h;
                canvas.drawLine(g1, 0, g1, h, linePaint);
                canvas.drawLine(g2, 0, g2, h, linePaint);
                canvas.drawLine(0, g3, w, g3, linePaint);
                canvas.drawLine(0, g4, w, g4, linePaint);
                break;

            default:
                break;
        }
    }
}
