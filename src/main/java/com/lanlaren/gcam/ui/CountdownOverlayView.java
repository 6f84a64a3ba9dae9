/*
 * Draws a countdown overlay: a translucent disc, a progress arc starting at twelve o'clock, and
 * the current number, all sized from the view's shorter side. animateNumber drives numberScale and
 * numberAlpha through their public setters, and each setter calls invalidate, so every animation
 * frame is redrawn. countdownValue and sweepAngle are plain public fields that onDraw reads, so
 * code that changes them must invalidate the view itself. cancelCountdown cancels and drops the
 * timer, then hides the view.
 */
package com.lanlaren.gcam.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import unnamed.CameraTask;
import unnamed.CountdownTimerTask;
import unnamed.Logger2;
import unnamed.TickListener;

public class CountdownOverlayView extends View {

    public TickListener tickListener;
    public CameraTask completionListener;
    public CountdownTimerTask countdownTimer;

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int countdownValue = 0;
    public int totalSeconds = 0;
    public boolean running = false;
    public float numberScale = 1f;       // 大小变化需要invalidate
    public float numberAlpha = 1f;
    /**
     * Arc length in degrees, drawn clockwise from -90° (the top); a value of 360 closes the ring.
     */
    public float sweepAngle = 0f;
    public int tickIndex = 0;

    public CountdownOverlayView(Context context) { super(context); initPaints(); }
    public CountdownOverlayView(Context context, AttributeSet attrs) { super(context, attrs); initPaints(); }
    public CountdownOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Pops the number in: it jumps to 1.8× size and fully transparent, then shrinks to 1× over 400
     * ms with deceleration while fading in over 250 ms. ObjectAnimator finds setNumberScale and
     * setNumberAlpha from the property names "numberScale" and "numberAlpha", so renaming those
     * setters stops the animation.
     */
    public final void animateNumber() {
        numberScale = 1.8f; numberAlpha = 0f; invalidate();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this, "numberScale", 1.8f, 1f);
        scaleAnim.setDuration(400); scaleAnim.setInterpolator(new DecelerateInterpolator(2f));
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "numberAlpha", 0f, 1f);
        alphaAnim.setDuration(250);
        AnimatorSet set = new AnimatorSet(); set.playTogether(scaleAnim, alphaAnim); set.start();
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) { countdownTimer.cancel(); countdownTimer = null; }
        running = false; setVisibility(GONE);
        Logger2.log(android.util.Log.VERBOSE, "Countdown cancelled");
    }

    public final void initPaints() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        textPaint.setTypeface(light);

        backgroundPaint.setColor(Color.argb(100, 0, 0, 0));
        backgroundPaint.setStyle(Paint.Style.FILL);

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        setVisibility(GONE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing stops only when the countdown is not running and the view is also not visible;
        // either condition alone keeps it drawing.
        if (!running && getVisibility() != VISIBLE) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For example, a 1000×800 view gives baseRadius 96: the disc is 96 px at scale 1, the
        // arc's bounding box has half-size 124.8 px, the ring stroke is 7.68 px and the text size
        // is 115.2 px.
        float baseRadius = Math.min(getWidth(), getHeight()) * 0.12f;

        canvas.drawCircle(cx, cy, baseRadius * numberScale, backgroundPaint);

        // This replaces the 6 px width set in initPaints, so the ring thickness scales with the
        // view.
        ringPaint.setStrokeWidth(baseRadius * 0.08f);
        float arcExtension = baseRadius * 1.3f;
        canvas.drawArc(cx - arcExtension, cy - arcExtension, cx + arcExtension, cy + arcExtension,
                -90f, sweepAngle, false, ringPaint);

        int alpha = (int) (numberAlpha * 255);
        textPaint.setAlpha(alpha);
        textPaint.setTextSize(baseRadius * 1.2f * numberScale);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the average of ascent (a negative value) and descent centres the glyphs
        // vertically on cy instead of resting them on the baseline.
        canvas.drawText(String.valueOf(countdownValue), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    public float getNumberAlpha() { return numberAlpha; }

    public void setNumberAlpha(float alpha) { this.numberAlpha = alpha; invalidate(); }

    public float getNumberScale() { return numberScale; }

    public void setNumberScale(float scale) { this.numberScale = scale; invalidate(); }

    /**
     * 注册 tick 监听者。
     */
    public void setOnTickListener(TickListener listener) { this.tickListener = listener; }
}
