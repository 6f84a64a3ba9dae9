/*
 * Draws a horizontal strip of camera-mode labels, with a rounded track and a pill behind the
 * selected label, and turns taps, drags and flings into mode changes. A fractional scrollPosition
 * drives all drawing: onDraw maps it to an indicator centre and width, then shifts every label so
 * that centre lands in the middle of the view. Each of the four ValueAnimators starts from the
 * current value of scrollPosition, expandFactor, pressProgress or trackAlpha, so a new animation
 * carries on from wherever the previous one stopped. Touch events go through a GestureDetector; on
 * release the strip may snap to an index, and selectIndex plays haptics and passes the new mode to
 * the activity.
 */
package com.lanlaren.gcam.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.Locale;

import unnamed.CameraCallbacks;
import unnamed.CameraMode;
import unnamed.GestureHandler;
import unnamed.Logger2;
import unnamed.ModeStripRunnable;
import unnamed.ModeStripUpdateListener;
import unnamed.OnModeSelectedListener;
import unnamed.OnScrubListener;

public class ModeStripView extends View {
    public OnModeSelectedListener modeSelectedListener;
    public OnScrubListener scrubListener;
    public GestureDetector gestureDetector;
    public final Paint textPaint;
    public final Paint trackPaint;
    public final Paint indicatorPaint;
    public ValueAnimator trackAlphaAnimator;
    public ValueAnimator scrollAnimator;
    public ValueAnimator expandAnimator;
    public ValueAnimator pressAnimator;
    public final RectF trackRect;
    public final Path trackPath;
    public float textBaseline;
    public float pillWidth;
    public float pillBaseWidth;
    public float itemSpacing;
    public float trackAlpha;
    public float expandFactor;
    public float pressProgress;
    /**
     * itemCenters[i] is the x of label i in strip coordinates, with the first label at 0;
     * labelWidths holds each label's measured width in pixels, indexed like modes.
     */
    public float[] itemCenters;
    public float[] labelWidths;
    public int unselectedColor;
    public int selectedColor;
    public int trackColor;
    public int indicatorColor;
    public CameraMode[] modes;
    public String[] labels;
    /**
     * selectedIndex is the committed mode, while scrollPosition is a fractional index (2.5 is
     * halfway between labels 2 and 3) that trails it while the scroll animation runs.
     */
    public int selectedIndex;
    /**
     * restIndex is the index snapToNearest measures drag distance from.
     */
    public int restIndex;
    public float scrollPosition;
    /**
     * When true, onDraw and onTouchEvent use scrollPosition as it is instead of the sharpened
     * position.
     */
    public boolean animatingToTarget;
    public int minFlingVelocity;
    public boolean snapOnRelease;
    public boolean flinging;
    public boolean scrubbing;
    public boolean snapPending;
    public boolean pressPending;
    /**
     * videoIndex and photoIndex must be adjacent with VIDEO first; setModes rejects any list that
     * breaks this, and the indicator maths treat the pair as one resting stop.
     */
    public int videoIndex;
    public int photoIndex;
    /**
     * Index of the last haptic tick, starting at 0, so selecting the same index again does not
     * tick twice.
     */
    public int lastHapticMode;
    public final Runnable clickRunnable;
    public final Runnable pressRunnable;
    public final Runnable autoHideRunnable;

    public ModeStripView(Context context) {
        super(context);
        modes = CameraMode.values();
        labels = new String[modes.length];
        labelWidths = new float[modes.length];
        itemCenters = new float[modes.length];
        videoIndex = 2;
        photoIndex = 3;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        trackPath = new Path();
        trackAlpha = 1f;
        expandFactor = 1f;
        pressProgress = 0f;
        clickRunnable = new ModeStripRunnable(this, 0);
        pressRunnable = new ModeStripRunnable(this, 1);
        autoHideRunnable = new ModeStripRunnable(this, 2);
            // The three constructors run the same setup; initStyle comes last because it writes
            // into the paints and arrays created above.
            this.initStyle();
    }

    public ModeStripView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        modes = CameraMode.values();
        labels = new String[modes.length];
        labelWidths = new float[modes.length];
        itemCenters = new float[modes.length];
        videoIndex = 2;
        photoIndex = 3;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        trackPath = new Path();
        trackAlpha = 1f;
        expandFactor = 1f;
        pressProgress = 0f;
        clickRunnable = new ModeStripRunnable(this, 0);
        pressRunnable = new ModeStripRunnable(this, 1);
        autoHideRunnable = new ModeStripRunnable(this, 2);
            this.initStyle();
    }

    public ModeStripView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        modes = CameraMode.values();
        labels = new String[modes.length];
        labelWidths = new float[modes.length];
        itemCenters = new float[modes.length];
        videoIndex = 2;
        photoIndex = 3;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        trackPath = new Path();
        trackAlpha = 1f;
        expandFactor = 1f;
        pressProgress = 0f;
        clickRunnable = new ModeStripRunnable(this, 0);
        pressRunnable = new ModeStripRunnable(this, 1);
        autoHideRunnable = new ModeStripRunnable(this, 2);
            this.initStyle();
    }

    // Brings the track, the expansion and the press highlight back to their idle state.
    public static void restoreIdleState(ModeStripView view) {
        // The three checks below are independent; the 0.999 and 0.001 thresholds treat values
        // within rounding of idle as already idle.
        if (view.snapPending || view.trackAlpha < 0.999f) {
            view.animateTrackAlpha(1f);
            view.snapPending = false;
        }
        if (view.scrubbing || view.expandFactor < 0.999f) {
            view.animateExpand(1f);
            OnScrubListener scrubListener = view.scrubListener;
            if (scrubListener != null) {
                ((CameraCallbacks) scrubListener).animateSettingsButtons(false);
            }
            view.scrubbing = false;
        }
        // Only the press reset is skipped by this return; the track and the expansion were already
        // handled above.
        if (!view.pressPending && !(view.pressProgress > 0.001f)) {
            return;
        }
        view.pressPending = false;
        // The highlight fades out over 700 ms, slower than the 240 ms it takes to appear in
        // selectWithFeedback.
        view.pressAnimator = view.animatePress(0f, 700L);
    }

    /**
     * Driving expandFactor toward 0 widens the track to the full view width and makes the
     * indicator follow plain label centres; restoreIdleState reverses both.
     */
    public static void startScrub(ModeStripView view) {
        view.scrubbing = true;
        view.animateExpand(0f);
        OnScrubListener scrubListener = view.scrubListener;
        if (scrubListener != null) {
            ((CameraCallbacks) scrubListener).animateSettingsButtons(true);
        }
    }

    public final void initStyle() {
        TypedValue typedValue = new TypedValue();
        // Theme colours fall back to fixed values when the attribute does not resolve in the
        // current theme.
        this.selectedColor = this.getContext().getTheme().resolveAttribute(com.lanlaren.gcam.R.attr.colorPrimary, typedValue, true) ? typedValue.data : -7686920;
        TypedValue typedValue2 = new TypedValue();
        this.unselectedColor = this.getContext().getTheme().resolveAttribute(com.lanlaren.gcam.R.attr.colorOnSurface, typedValue2, true) ? typedValue2.data : -1;
        this.trackColor = this.getContext().getColor(com.lanlaren.gcam.R.color.mode_strip_track);
        this.indicatorColor = this.getContext().getColor(com.lanlaren.gcam.R.color.mode_strip_indicator);
        this.trackPaint.setColor(this.trackColor);
        this.indicatorPaint.setColor(this.indicatorColor);
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        this.textPaint.setTypeface(typeface);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setLetterSpacing(0.02f);
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, this.getResources().getDisplayMetrics()));
        // Typeface, letter spacing and size must be set before this call, because measureText uses
        // the paint's current settings.
        this.measureLabels();
        // The start selection is the first PHOTO entry, or index 0 when the list has none;
        // scrollPosition starts on it, so no scroll animation runs.
        int defaultIndex = 0;
        for (int i2 = 0; i2 < this.modes.length; ++i2) {
            if (this.modes[i2] == CameraMode.PHOTO) {
                defaultIndex = i2;
                break;
            }
        }
        this.selectedIndex = defaultIndex;
        this.scrollPosition = (float) defaultIndex;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.getContext());
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureHandler(this, 1));
        // With long press disabled, the detector keeps reporting scroll events even after the
        // finger has been held still.
        this.gestureDetector.setIsLongpressEnabled(false);
        this.setClickable(true);
    }

    public final void measureLabels() {
        // Labels are upper-cased with the first configured locale, so the widths stay valid only
        // for the locale and text size in place at the time of this call.
        Locale locale = this.getResources().getConfiguration().getLocales().get(0);
        for (int i2 = 0; i2 < this.modes.length; ++i2) {
            this.labels[i2] = this.getResources().getString(this.modes[i2].labelRes).toUpperCase(locale);
            this.labelWidths[i2] = this.textPaint.measureText(this.labels[i2]);
        }
        float labelGap = dp2px(38.0f);
        this.itemCenters[0] = 0.0f;
        // Centres are spaced so that neighbouring labels have 38 dp of clear space between them:
        // with widths 100 and 120 px at density 2 (a 76 px gap), label 1 sits at 0 + 50 + 76 + 60
        // = 186.
        for (int i3 = 1; i3 < this.modes.length; ++i3) {
            this.itemCenters[i3] = this.itemCenters[i3 - 1] + this.labelWidths[i3 - 1] / 2.0f + labelGap + this.labelWidths[i3] / 2.0f;
        }
        // pillBaseWidth is the midpoint between the VIDEO and PHOTO centres, used as the single
        // indicator centre for both.
        this.pillBaseWidth = (this.itemCenters[this.videoIndex] + this.itemCenters[this.photoIndex]) / 2.0f;
        // The mean distance between neighbouring centres, used to size the track when it leaves
        // the VIDEO/PHOTO pair.
        this.itemSpacing = this.itemCenters[this.modes.length - 1] / (float)(this.modes.length - 1);
        // pillWidth spans both labels and the gap between them, plus 20 dp of padding and the 3 dp
        // inset on each side, so the resting track encloses VIDEO and PHOTO together.
        float w = this.labelWidths[this.videoIndex] + labelGap + this.labelWidths[this.photoIndex];
        w += 2.0f * dp2px(20.0f);
        this.pillWidth = w + 2.0f * dp2px(3.0f);
    }

    public final float dp2px(float n) {
        return n * this.getResources().getDisplayMetrics().density;
    }

    /**
     * Interpolates between the two neighbouring centres, so 1.4 gives 40% of the way from centre 1
     * to centre 2. Outside the list both ends clamp to the same index, so -0.5 returns
     * itemCenters[0].
     */
    public final float getCenterForPosition(float position) {
        int lower = this.clampIndex((int)Math.floor(position));
        int upper = this.clampIndex((int)Math.ceil(position));
        return lerp(this.itemCenters[lower], this.itemCenters[upper], position - (float)Math.floor(position));
    }

    public final int clampIndex(int index) {
        return Math.max(0, Math.min(index, this.modes.length - 1));
    }

    /**
     * Returns the strip x that onDraw places at the view centre. Between VIDEO and PHOTO the
     * target holds at pillBaseWidth, so moving between those two scrolls nothing; within one step
     * on either side it blends from the neighbour's centre to that midpoint, so 1.5 with
     * videoIndex 2 gives lerp(c1, pillBaseWidth, 0.5). expandFactor then mixes this target with
     * the plain centre, so at 0 every index gets its own stop.
     */
    public final float getIndicatorCenterForPosition(float position) {
        float center = getCenterForPosition(position);
        float target;
        if (position <= (float)(this.videoIndex - 1)) {
            target = this.getCenterForPosition(position);
        } else if (position < (float)this.videoIndex) {
            target = lerp(this.itemCenters[this.videoIndex - 1], this.pillBaseWidth, position - (float)(this.videoIndex - 1));
        } else if (position <= (float)this.photoIndex) {
            target = this.pillBaseWidth;
        } else if (position < (float)(this.photoIndex + 1)) {
            target = lerp(this.pillBaseWidth, this.itemCenters[this.photoIndex + 1], position - (float)this.photoIndex);
        } else {
            target = this.getCenterForPosition(position);
        }
        return lerp(center, target, this.expandFactor);
    }

    /**
     * A value of 0 gives start and 1 gives target; the value is not clamped.
     */
    public static float lerp(float start, float target, float value) {
        return start + (target - start) * value;
    }

    /**
     * Starts from the current scrollPosition, so changing target mid-flight continues without a
     * jump; animatingToTarget makes drawing use the raw animated position.
     */
    public final void animateScrollTo(int targetIndex) {
        if (this.scrollAnimator != null) {
            this.scrollAnimator.cancel();
            this.scrollAnimator = null;
        }
        this.animatingToTarget = true;
        this.scrollAnimator = ValueAnimator.ofFloat(this.scrollPosition, (float)targetIndex);
        this.scrollAnimator.setDuration(850L);
        this.scrollAnimator.setInterpolator(new PathInterpolator(0.2f, 1f, 0.24f, 1f));
        this.scrollAnimator.addUpdateListener(new ModeStripUpdateListener(this, 0));
        this.scrollAnimator.start();
    }

    /**
     * The returned animator is not stored here; callers assign it to pressAnimator, which is what
     * lets the next call cancel it.
     */
    public final ValueAnimator animatePress(float endValue, long duration) {
        if (this.pressAnimator != null) {
            this.pressAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.pressProgress, endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new PathInterpolator(0.22f, 1f, 0.36f, 1f));
        valueAnimator.addUpdateListener(new ModeStripUpdateListener(this, 1));
        valueAnimator.start();
        return valueAnimator;
    }

    public final void animateExpand(float endValue) {
        if (this.expandAnimator != null) {
            this.expandAnimator.cancel();
        }
        // Starting from the current expandFactor after cancelling avoids a jump when the direction
        // reverses mid-animation.
        this.expandAnimator = ValueAnimator.ofFloat(this.expandFactor, endValue);
        this.expandAnimator.setDuration(320L);
        this.expandAnimator.setInterpolator(new PathInterpolator(0.22f, 1f, 0.36f, 1f));
        this.expandAnimator.addUpdateListener(new ModeStripUpdateListener(this, 2));
        this.expandAnimator.start();
    }

    public final void animateTrackAlpha(float endValue) {
        if (this.trackAlphaAnimator != null) {
            this.trackAlphaAnimator.cancel();
        }
        this.trackAlphaAnimator = ValueAnimator.ofFloat(this.trackAlpha, endValue);
        this.trackAlphaAnimator.setDuration(420L);
        this.trackAlphaAnimator.addUpdateListener(new ModeStripUpdateListener(this, 3));
        this.trackAlphaAnimator.start();
    }

    /**
     * Sets the mode with no haptics and no listener call. A mode missing from the list selects
     * index 0, and without animation the strip jumps straight to the index.
     */
    public final void setSelectedMode(CameraMode mode, boolean animate) {
        if (this.scrollAnimator != null) {
            this.scrollAnimator.cancel();
            this.scrollAnimator = null;
        }
        int index = 0;
        this.animatingToTarget = false;
        for (int i2 = 0; i2 < this.modes.length; ++i2) {
            if (this.modes[i2] == mode) {
                index = i2;
                break;
            }
        }
        this.selectedIndex = index;
        if (animate) {
            this.animateScrollTo(index);
            return;
        }
        this.scrollPosition = (float) index;
        this.invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes whatever size the spec offers, and height asks for 48 dp.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)this.dp2px(48.0f);
        this.setMeasuredDimension(ModeStripView.resolveSizeAndState(width, widthMeasureSpec, 0), ModeStripView.resolveSizeAndState(height, heightMeasureSpec, 0));
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Centres the glyphs vertically: with height 96, ascent -30 and descent 8, the baseline is
        // 48 + 11 = 59.
        this.textBaseline = (float)(this.getMeasuredHeight()) / 2.0f - (fontMetrics.ascent + fontMetrics.descent) / 2.0f;
    }

    /**
     * Width of the track around the indicator. Resting on VIDEO or PHOTO it is pillWidth; moving
     * up to one step outside that pair morphs it toward 2.6 item spacings plus 24 dp, capped at
     * the view width (1.5 with videoIndex 2 gives hiddenFactor 0.5). A press adds at most a 0.75
     * morph, and the larger factor wins. As expandFactor falls to 0, the width grows to the full
     * view width.
     */
    public final float getIndicatorWidthForPosition(float position) {
        float hiddenFactor;
        float currentWidth = (float)(this.getWidth());
        float videoWidth = 2.6f * this.itemSpacing;
        float targetWidth = Math.min(currentWidth, videoWidth + 2.0f * this.dp2px(12.0f));
        if (position < (float)this.videoIndex) {
            hiddenFactor = Math.max(0.0f, Math.min((float)this.videoIndex - position, 1.0f));
        } else if (position <= (float)this.photoIndex) {
            hiddenFactor = 0.0f;
        } else {
            hiddenFactor = Math.max(0.0f, Math.min(position - (float)this.photoIndex, 1.0f));
        }
        float pressFactor = this.pressProgress * 0.75f;
        float morphFactor = Math.max(hiddenFactor, pressFactor);
        return lerp(lerp(this.pillWidth, targetWidth, morphFactor), currentWidth, 1.0f - this.expandFactor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int n;
        float width = this.getWidth();
        float height = this.getHeight();
        float cx = width / 2.0f;
        float cy = height / 2.0f;
        // Outside of an animation the fractional part is sharpened so the strip settles near whole indices.
        float drawPosition = this.animatingToTarget ? this.scrollPosition : Math.max(0.0f, Math.min((this.scrollPosition - (float)Math.floor(this.scrollPosition) - 0.5f) * 2.0f + 0.5f, 1.0f)) + (float)Math.floor(this.scrollPosition);
        // For example 2.3 draws as 2.1, 2.2 as 2.0 and 2.8 as 3.0: fractions within 0.25 of an
        // index land on it, and the middle half is stretched across the whole step.
        float indicatorCenter = this.getIndicatorCenterForPosition(drawPosition);
        float indicatorWidth = this.getIndicatorWidthForPosition(drawPosition);
        // The track is at most 44 dp tall and centred vertically; its width is the indicator
        // width, centred horizontally.
        float trackHeight = Math.min(height, this.dp2px(44.0f));
        float trackTop = cy - trackHeight / 2.0f;
        float trackBottom = cy + trackHeight / 2.0f;
        int trackPaintAlpha = Math.round(255.0f * this.trackAlpha);
        this.trackPaint.setAlpha(trackPaintAlpha);
        float trackLeft = cx - indicatorWidth / 2.0f;
        float trackRight = cx + indicatorWidth / 2.0f;
        this.trackRect.set(trackLeft, trackTop, trackRight, trackBottom);
        canvas.drawRoundRect(this.trackRect, trackHeight / 2.0f, trackHeight / 2.0f, this.trackPaint);
        canvas.save();
        this.trackPath.reset();
        this.trackRect.set(trackLeft, trackTop, trackRight, trackBottom);
        this.trackPath.addRoundRect(this.trackRect, trackHeight / 2.0f, trackHeight / 2.0f, Path.Direction.CW);
        // Clipping to the track hides the pill and any labels wherever they reach past the track.
        canvas.clipPath(this.trackPath);
        int left = this.clampIndex((int)Math.floor(drawPosition));
        int right = this.clampIndex((int)Math.ceil(drawPosition));
        // The pill width interpolates between the two neighbouring label widths, so it resizes
        // smoothly during a scroll.
        float selectedLabelWidth = lerp(this.labelWidths[left], this.labelWidths[right], drawPosition - (float)Math.floor(drawPosition));
        float selectedLabelCenter = this.getCenterForPosition(drawPosition);
        // Adding cx - indicatorCenter moves the indicator centre to the middle of the view; the
        // label loop below uses the same shift.
        float selectedLabelLeft = selectedLabelCenter - indicatorCenter + cx;
        // The pill is the label plus 20 dp on each side, and it is inset 3 dp from the top and
        // bottom of the track.
        float labelPillWidth = selectedLabelWidth + 2.0f * this.dp2px(20.0f);
        float inset = this.dp2px(3.0f);
        float pillHeight = trackHeight - 2.0f * inset;
        float selectedLabelPillLeft = selectedLabelLeft - labelPillWidth / 2.0f;
        float selectedLabelPillRight = selectedLabelLeft + labelPillWidth / 2.0f;
        float selectedLabelPillTop = trackTop + inset;
        float selectedLabelPillBottom = trackBottom - inset;
        this.indicatorPaint.setAlpha(255);
        this.trackRect.set(selectedLabelPillLeft, selectedLabelPillTop, selectedLabelPillRight, selectedLabelPillBottom);
        float pillCorner = pillHeight / 2.0f;
        canvas.drawRoundRect(this.trackRect, pillCorner, pillCorner, this.indicatorPaint);
        // Only the label nearest the drawn position takes selectedColor.
        int selectedIconIndex = this.clampIndex(Math.round(drawPosition));
        for (n = 0; n < this.modes.length; ++n) {
            float labelCenter = this.itemCenters[n] - indicatorCenter + cx;
            // Labels more than one view width off either side are skipped; the rest are still
            // clipped by the track.
            if (labelCenter < -width || labelCenter > width * 2.0f) continue;
            int textColor = n == selectedIconIndex ? this.selectedColor : this.unselectedColor;
            this.textPaint.setColor(textColor);
            canvas.drawText(this.labels[n], labelCenter, this.textBaseline, this.textPaint);
        }
        // Removes the track clip, so later drawing is not limited to it.
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float drawPosition;
        float indicatorWidth;
        // A down outside the track returns false, so the rest of that
        // gesture is not delivered to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            // The hit test uses the same sharpened position as onDraw, so the touchable band
            // matches the drawn track width.
            drawPosition = this.animatingToTarget ? this.scrollPosition : Math.max(0.0f, Math.min((this.scrollPosition - (float)Math.floor(this.scrollPosition) - 0.5f) * 2.0f + 0.5f, 1.0f)) + (float)Math.floor(this.scrollPosition);
            indicatorWidth = this.getIndicatorWidthForPosition(drawPosition);
            boolean isInpill = Math.abs(touchX - (float)this.getWidth() / 2.0f) <= indicatorWidth / 2.0f;
            if (!isInpill) {
                return false;
            }
        }
        // Every event, including moves and ups, passes through the GestureDetector before the
        // release handling below.
        boolean consumed = this.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Pending click and press runnables are
        // dropped so they do not fire after release.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.removeCallbacks(this.clickRunnable);
            this.removeCallbacks(this.pressRunnable);
            // A release while flinging is set leaves scrollPosition unchanged here.
            if (this.snapOnRelease && !this.flinging) {
                this.snapToNearest();
            }
            // Any pending hide is cleared, then posted again for 650 ms only while some part of
            // the strip is away from idle, so each release restarts the delay.
            this.removeCallbacks(this.autoHideRunnable);
            if (this.snapPending || this.scrubbing || this.pressPending || this.trackAlpha < 0.999f || this.expandFactor < 0.999f || this.pressProgress > 0.001f) {
                this.postDelayed(this.autoHideRunnable, 650L);
            }
        }
        // When the detector consumes nothing, the base View handling for a clickable view still
        // runs.
        return consumed || super.onTouchEvent(event);
    }

    public final void snapToNearest() {
        // With restIndex 3: 3.05 stays at 3, 3.2 moves to 4, 2.8 moves to 2, and 3.6 rounds to 4;
        // the result is clamped to the list.
        float offset = this.scrollPosition - (float)this.restIndex;
        // Small drags past the threshold move by one step; larger ones land on the nearest index.
        int target = this.clampIndex(Math.abs(offset) >= 0.5f ? Math.round(this.scrollPosition) : (Math.abs(offset) >= 0.12f ? (offset > 0.0f ? 1 : -1) + this.restIndex : this.restIndex));
        this.selectWithFeedback(target);
    }

    public final void selectWithFeedback(int index) {
        index = this.clampIndex(index);
        // Must be worked out before selectIndex changes selectedIndex. It holds only when a
        // non-scrub selection lands on VIDEO or PHOTO from a different index.
        boolean shouldShowTrack = !this.scrubbing && (index == this.videoIndex || index == this.photoIndex) && index != this.selectedIndex;
        this.selectIndex(index);
        if (shouldShowTrack) {
            // pressPending marks the highlight so that restoreIdleState fades it out later; the
            // pending auto-hide callback is removed before the 240 ms rise.
            this.pressPending = true;
            this.removeCallbacks(this.autoHideRunnable);
            this.pressAnimator = this.animatePress(1f, 240L);
        }
    }

    public final void selectIndex(int index) {
        index = this.clampIndex(index);
        boolean changed = index != this.selectedIndex;
        this.selectedIndex = index;
        // Runs even when the index is unchanged, so the strip scrolls back from wherever a drag
        // left it.
        this.animateScrollTo(this.selectedIndex);
        if (changed) {
            // Haptics fire only when the index differs from the last ticked one; UPSIDE_DOWN_CAKE
            // and later use SEGMENT_FREQUENT_TICK, earlier releases CLOCK_TICK, and both ignore
            // the view's haptic setting.
            if (index != this.lastHapticMode) {
                this.lastHapticMode = index;
                this.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? HapticFeedbackConstants.SEGMENT_FREQUENT_TICK : HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
            // performClick on the superclass notifies any OnClickListener and sends the
            // accessibility click event.
            super.performClick();
            if (this.modeSelectedListener != null) {
                CameraMode mode = this.modes[index];
                // The listener is cast to CameraCallbacks, and the mode goes straight to its
                // activity's applyMode.
                CameraActivity activity = ((CameraCallbacks) this.modeSelectedListener).activity;
                activity.applyMode(mode);
            }
        }
    }

    public CameraMode getSelectedMode() {
        return this.modes[this.selectedIndex];
    }

    public void setModes(CameraMode[] newModes) {
        int i2;
        if (newModes == null || newModes.length == 0) {
            // A null or empty list falls back to every CameraMode value.
            newModes = CameraMode.values();
        }
        int videoAt = -1;
        int photoAt = -1;
        // If VIDEO or PHOTO appears more than once, the last occurrence is the one kept.
        for (i2 = 0; i2 < newModes.length; ++i2) {
            if (newModes[i2] == CameraMode.VIDEO) {
                videoAt = i2;
            }
            if (newModes[i2] != CameraMode.PHOTO) continue;
            photoAt = i2;
        }
        // The list is rejected, with a log entry and no change of state, unless PHOTO sits
        // directly after VIDEO.
        if (videoAt < 0 || photoAt < 0 || photoAt != videoAt + 1) {
            Logger2.log(4, "ModeStripView.setModes: VIDEO/PHOTO 必须相邻且都在（lo=" + videoAt + " hi=" + photoAt + "），本次忽略");
            return;
        }
        this.modes = newModes;
        this.videoIndex = videoAt;
        this.photoIndex = photoAt;
        // The arrays are reallocated to the new length before measureLabels, which fills them by
        // index.
        this.labels = new String[newModes.length];
        this.labelWidths = new float[newModes.length];
        this.itemCenters = new float[newModes.length];
        this.measureLabels();
        // selectedIndex is only clamped, so after a reorder it can point at a different mode than
        // before; scrollPosition is clamped to the same range.
        this.selectedIndex = this.clampIndex(this.selectedIndex);
        this.scrollPosition = Math.max(0f, Math.min(this.scrollPosition, (float)(this.modes.length - 1)));
        // requestLayout runs onMeasure again, which recomputes the text baseline for the new
        // labels.
        this.requestLayout();
        this.invalidate();
    }

    public void setOnScrubListener(OnScrubListener scrubListener) {
        this.scrubListener = scrubListener;
    }

    public void setOnModeSelectedListener(OnModeSelectedListener onModeSelectedListener) {
        this.modeSelectedListener = onModeSelectedListener;
    }
}
