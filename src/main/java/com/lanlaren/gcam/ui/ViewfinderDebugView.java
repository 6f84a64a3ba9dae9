/*
 * Overlays camera debug data on the preview: AF and AE metering rectangles, mapped from
 * previewSize coordinates onto the preview view's bounds and outlined in green and yellow, plus
 * multi-line debug text. The bounds come from the view given to setPreviewView, or from this view
 * itself when there is none. onDraw reads the public fields each pass, so new rectangles or text
 * appear on the next redraw.
 */
package com.lanlaren.gcam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.camera2.params.MeteringRectangle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;

public class ViewfinderDebugView extends View {
    public final TextPaint textPaint;
    public final Paint rectPaint;
    public String debugText;
    public MeteringRectangle afRect;
    public MeteringRectangle aeRect;
    public Size previewSize;
    public View previewView;
    public final float aspectRatio;

    public ViewfinderDebugView(Context context) {
        this(context, null);
    }

    public ViewfinderDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.debugText = null;
        this.afRect = null;
        this.aeRect = null;
        this.previewSize = null;
        this.previewView = null;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int min = Math.min(dm.heightPixels, dm.widthPixels);
        // Long side over short side of the display, independent of orientation: 2400 by 1080 gives
        // about 2.22.
        this.aspectRatio = (float)Math.max(dm.heightPixels, dm.widthPixels) / (float)min;
        this.textPaint.setColor(Color.WHITE);
        // Text size and stroke width are raw pixels, not scaled by density.
        this.textPaint.setTextSize(25f);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.rectPaint.setStyle(Paint.Style.STROKE);
        this.rectPaint.setStrokeWidth(3f);
    }

    /**
     * Uses the preview view's left and top, which are in its parent's coordinates; with no preview
     * view, or one with zero size, the whole of this view is used.
     */
    public final RectF getPreviewBounds() {
        if (this.previewView != null && this.previewView.getWidth() > 0 && this.previewView.getHeight() > 0) {
            float left = this.previewView.getLeft();
            float top = this.previewView.getTop();
            return new RectF(left, top, left + this.previewView.getWidth(), top + this.previewView.getHeight());
        }
        return new RectF(0f, 0f, this.getWidth(), this.getHeight());
    }

    public final void drawRegion(Canvas canvas, MeteringRectangle region, int color) {
        RectF displayRect = null;
        if (region != null && this.previewSize != null) {
            RectF bounds = this.getPreviewBounds();
            int sensorW = this.previewSize.getWidth();
            int sensorH = this.previewSize.getHeight();
            float displayW = bounds.width();
            float displayH = bounds.height();
            if (sensorW > 0 && sensorH > 0 && !(displayW <= 0f) && !(displayH <= 0f)) {
                // The sensor region is rotated by 90 degrees onto the preview.
                float sensorX = region.getX();
                float sensorY = region.getY();
                float sensorWidth = region.getWidth();
                float sensorHeight = region.getHeight();
                // With previewSize 4000x3000, bounds 1080x1440 at the origin, and a region at x
                // 2000, y 0, sized 400x300: width 108, height 144, right 1080, top 720, which
                // gives the rectangle (972, 720, 1080, 864).
                float rectWidth = sensorHeight / (float)sensorH * displayW;
                float rectHeight = sensorWidth / (float)sensorW * displayH;
                float right = bounds.right - sensorY / (float)sensorH * displayW;
                float top = bounds.top + sensorX / (float)sensorW * displayH;
                displayRect = new RectF(right - rectWidth, top, right, rectHeight + top);
            }
        }
        // Nothing is drawn when the region or previewSize is missing, when either size is zero, or
        // when the mapped rectangle has no area.
        if (displayRect != null && !displayRect.isEmpty()) {
            this.rectPaint.setColor(color);
            canvas.drawRect(displayRect, this.rectPaint);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawRegion(canvas, this.afRect, Color.GREEN);
        this.drawRegion(canvas, this.aeRect, Color.YELLOW);
        if (this.debugText != null) {
            RectF previewBounds = this.getPreviewBounds();
            float xStart = previewBounds.left + 50f;
            // Text starts 50 px in from the preview's left edge; on displays taller than 16:9 it
            // starts 50 px below the top, otherwise 180 px.
            float y = previewBounds.top + (this.aspectRatio > 1.7777778f ? 50f : 180f);
            String[] lines = this.debugText.split("\n");
            for (String line : lines) {
                // Lines mentioning a rectangle take that rectangle's outline colour.
                if (line.contains("AF_RECT")) {
                    this.textPaint.setColor(Color.GREEN);
                } else if (line.contains("AE_RECT")) {
                    this.textPaint.setColor(Color.YELLOW);
                } else {
                    this.textPaint.setColor(Color.WHITE);
                }
                canvas.drawText(line, xStart, y, this.textPaint);
                // Each line moves down by the font's ascent-to-descent height, with no extra
                // leading.
                y += this.textPaint.descent() - this.textPaint.ascent();
            }
        }
    }

    public void setPreviewView(View preview) {
        this.previewView = preview;
    }
}
