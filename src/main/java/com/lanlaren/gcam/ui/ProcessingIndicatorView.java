/*
 * Draws a circular progress badge, made of a filled disc, a faint ring and a white arc, in one of
 * three modes chosen on each draw. countMode takes priority and shows countSweep degrees of arc
 * with a current/total label; otherwise percentMode derives the arc from percent and shows a
 * percentage label; otherwise a free arc from arcStartAngle and arcSweepAngle is drawn with no
 * text. onDraw reads the public fields on every pass, so a change shows up on the next redraw, and
 * the view starts hidden.
 */
package com.lanlaren.gcam.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanlaren.gcam.R;

public class ProcessingIndicatorView extends View {
    public ValueAnimator spinAnimator;
    public RectF arcBounds;
    public Paint backgroundPaint;
    public Paint trackPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public float arcStartAngle;
    public float arcSweepAngle;
    public long startTime;
    public ValueAnimator fadeAnimator;
    public boolean countMode;
    public int currentCount;
    public int totalCount;
    public float countSweep;
    public boolean percentMode;
    public int percent;

    public ProcessingIndicatorView(Context context) {
        super(context);
        this.arcStartAngle = 0.0f;
        this.arcSweepAngle = 0.0f;
        this.startTime = 0L;
        this.countMode = false;
        this.currentCount = 0;
        this.totalCount = 0;
        this.countSweep = 0.0f;
        this.percentMode = false;
        this.percent = 0;
        this.initPaints();
    }

    public ProcessingIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.arcStartAngle = 0.0f;
        this.arcSweepAngle = 0.0f;
        this.startTime = 0L;
        this.countMode = false;
        this.currentCount = 0;
        this.totalCount = 0;
        this.countSweep = 0.0f;
        this.percentMode = false;
        this.percent = 0;
        this.initPaints();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = (float)this.getWidth() / 2.0f;
        float cy = (float)this.getHeight() / 2.0f;
        // The stroke is 3.5 dp, as in initPaints; the ring sits two stroke widths inside the disc
        // edge, so a 100 px view at density 2 gives a 50 px disc and a 36 px ring radius.
        float strokeWidth = this.getResources().getDisplayMetrics().density * 3.5f;
        float bgRadius = Math.min(cx, cy);
        float trackRadius = bgRadius - strokeWidth * 2f;
        canvas.drawCircle(cx, cy, bgRadius, this.backgroundPaint);
        canvas.drawCircle(cx, cy, trackRadius, this.trackPaint);
        if (this.countMode) {
            this.arcBounds.set(cx - trackRadius, cy - trackRadius, cx + trackRadius, cy + trackRadius);
            // -90 degrees starts the arc at the top, and countSweep is used directly as degrees,
            // not worked out from the counts.
            canvas.drawArc(this.arcBounds, -90.f, this.countSweep, false, this.progressPaint);
            String text = this.currentCount + "/" + this.totalCount;
            // The text size follows the ring at 0.55 of its radius, and the baseline offset
            // centres the glyphs vertically.
            this.textPaint.setTextSize(trackRadius * 0.55f);
            Paint.FontMetrics fm = this.textPaint.getFontMetrics();
            float textY = cy - (fm.ascent + fm.descent) / 2.0f;
            canvas.drawText(text, cx, textY, this.textPaint);
        } else if (this.percentMode) {
            this.arcBounds.set(cx - trackRadius, cy - trackRadius, cx + trackRadius, cy + trackRadius);
            // percent 25 gives a 90 degree sweep; values outside 0 to 100 are not clamped.
            float sweep = 360.f * this.percent / 100.0f;
            canvas.drawArc(this.arcBounds, -90.f, sweep, false, this.progressPaint);
            String text = "" + this.percent + "%";
            this.textPaint.setTextSize(trackRadius * 0.55f);
            Paint.FontMetrics fm = this.textPaint.getFontMetrics();
            float textY = cy - (fm.ascent + fm.descent) / 2.0f;
            canvas.drawText(text, cx, textY, this.textPaint);
        } else {
            this.arcBounds.set(cx - trackRadius, cy - trackRadius, cx + trackRadius, cy + trackRadius);
            // The spinner arc uses the start and sweep fields exactly as they stand.
            canvas.drawArc(this.arcBounds, this.arcStartAngle, this.arcSweepAngle, false, this.progressPaint);
        }
    }

    public final void initPaints() {
        float strokeWidth = this.getResources().getDisplayMetrics().density * 3.5f;
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(this.getContext().getColor(R.color.processing_bg));
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(strokeWidth);
        // -1 is opaque white; alpha 60 leaves the track ring faint, while 200 keeps the progress
        // arc mostly opaque.
        this.trackPaint.setColor(-1);
        this.trackPaint.setAlpha(60);
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setColor(-1);
        this.progressPaint.setAlpha(200);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(-1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.arcBounds = new RectF();
        // The view starts GONE and is not shown until its visibility is changed.
        this.setVisibility(View.GONE);
    }
}
