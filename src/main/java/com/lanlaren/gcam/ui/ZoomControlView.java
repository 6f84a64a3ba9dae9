/*
 * A camera zoom control drawn entirely on a canvas. When collapsed it shows a centred row of round
 * chips, one per tick value, and the chip nearest the current zoom is enlarged and labelled with
 * the live zoom. When expanded it shows a dial whose ticks sit on a logarithmic zoom scale under a
 * fixed pointer. Touch drives the control: a press on the chip row schedules expansion, a
 * horizontal drag turns the angle change into a change in log zoom, a release snaps to nearby
 * values, and a tap on a chip jumps or animates to it. setZoomRange reads zoomStops to derive the
 * limits and snap values, so the stops must be filled first. Every zoom change made by the user
 * passes through applyZoom, which clamps it and forwards it to the listener's activity.
 */
package com.lanlaren.gcam.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import unnamed.AnimationUpdateDispatcher;
import unnamed.CameraCallbacks;
import unnamed.LensInfo;
import unnamed.CameraUtils2;
import unnamed.ZoomAnimationEndListener;
import unnamed.ZoomAnimationUpdater;
import unnamed.ZoomChangeListener;
import unnamed.ZoomDelayedTask;

public class ZoomControlView extends View {
    public static final int DEFAULT_STATE = 0;

    /**
     * Half sweep of the dial in radians on each side of the pointer. It also fixes the radius as
     * (width / 2) / sin(1.25), so the ends of the arc reach the view's left and right edges.
     */
    private static final float MAX_DIAL_ANGLE = 1.25f;
    /**
     * Angle step for the dial background polygon: 2.5 / 0.04464286 gives 56 segments across the
     * full sweep.
     */
    private static final float DIAL_PATH_STEP = 0.04464286f;
    private static final float INDICATOR_WIDTH = 5.5f;
    private static final float INDICATOR_HEIGHT = 9.0f;
    private static final float MAJOR_TICK_HEIGHT = 16.0f;
    private static final float SMALL_TICK_HEIGHT = 16.0f;
    private static final float TICK_THICKNESS = 1.0f;
    private static final float MINOR_TICK_THICKNESS = 0.5f;
    private static final float ZOOM_TEXT_OFFSET = 8.0f;
    private static final float FOCAL_TEXT_GAP = 13.0f;
    private static final float LABEL_TEXT_OFFSET = 4.0f;

    private static final float MIN_ZOOM_STEP = 0.1f;
    private static final float EPSILON = 0.001f;
    private static final float SNAP_THRESHOLD = 0.035f;

    private static final int INACTIVE_BG_ALPHA = 89;
    private static final int ACTIVE_BG_ALPHA = 179;

    /**
     * Duration in milliseconds of the expand and collapse animation.
     */
    private static final float ANIMATION_DURATION = 170;
    private static final long TAP_ZOOM_DURATION = 220;
    private static final long HAPTIC_MIN_INTERVAL_MS = 40L;

    private static final long EXPAND_DELAY = 180;
    private static final long COLLAPSE_DELAY = 500;
    /**
     * Half range of natural-log zoom that the dial can show: 1.8 is a factor of about 6.05 on
     * either side of the current zoom.
     */
    private static final float VISIBLE_LOG_RANGE = 1.8f;
    // dial radians per unit of log zoom (MAX_DIAL_ANGLE / VISIBLE_LOG_RANGE)
    private static final float DIAL_RADIANS_PER_LOG = 0.6944445f;
    // ticks closer than this to the pointer are highlighted and left unlabelled
    private static final float CENTER_SNAP_ANGLE = 0.045138888f;

    /**
     * Minor tick alpha is (proximity * 0.7 + 0.3) * 140 * expandProgress, so a tick fades from
     * full strength at the pointer to 30% at the dial edge.
     */
    private static final float TICK_BASE_PROXIMITY_EXPONENT = 2.2f;
    private static final float TICK_ALPHA_FALLOFF = 0.7f;
    private static final float CHIP_DIAMETER_INACTIVE = 34.0f;
    private static final float CHIP_DIAMETER_ACTIVE = 40.0f;
    /**
     * The hit radius equals the active chip diameter, so a press counts as a hit well outside the
     * drawn chip.
     */
    private static final float CHIP_HIT_RADIUS = CHIP_DIAMETER_ACTIVE;
    private static final float CHIP_GAP = 6.0f;
    private static final float CHIP_BOTTOM_PADDING = 26.0f;

    /**
     * Zoom ratio of each lens. setZoomRange, rebuildTicks and the tap handling read these values.
     */
    public final ArrayList<LensInfo> zoomStops = new ArrayList<>();
    public ZoomChangeListener listener;

    /**
     * Multiplier applied to values passed to setCurrentDigitalZoom and to the initial multiplier,
     * floored at 0.01.
     */
    public float baseZoom = 1.0f;
    /**
     * Digital headroom above the largest stop, never below 1.
     */
    public float maxScale = 1.0f;
    /**
     * When positive, onDraw shows focalLength * zoomLevel as a millimetre label under the zoom
     * text.
     */
    public float focalLength = 0;

    public float zoomLevel = 1.0f;
    public float minZoomLevel = 1.0f;
    public float maxZoomLevel = 1.0f;
    public int touchSlop;

    /**
     * During a drag, this holds the running log zoom built up from angle increments. It is clamped
     * in log space on every move.
     */
    public float startLogZoom;
    /**
     * Angle of the previous touch sample, replaced on each move so that only the increment since
     * the last event counts.
     */
    public float startAngle;
    public float downX, downY;
    /**
     * Targets for drag haptics and release snapping, in insertion order: the minimum, then the
     * stops in range, then the in-range anchors.
     */
    public float[] snapValues = new float[0];
    /**
     * Ascending zoom values shown as chips. They are also the labels and targets for taps.
     */
    public float[] tickValues = new float[0];
    public float[] cropPresets = new float[0];
    public float expandProgress = 0f;
    public boolean expanded = false;
    public ValueAnimator expandAnimator;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted after a release to close the dial. expandTask is posted on a press to open it after a
     * short hold.
     */
    public final Runnable collapseTask = new ZoomDelayedTask(this, 0);
    /**
     * dragging is cleared on release, but dragStarted stays true until the next press, so a drag
     * is never also handled as a chip tap.
     */
    public boolean dragging = false;
    public boolean dragStarted = false;
    /**
     * Index of the chip under the finger at press time, or -1 if no chip was hit.
     */
    public int pressedIndex = -1;
    /**
     * Index of the snap value the drag currently sits within SNAP_THRESHOLD of, so the haptic
     * fires only when a different value is entered.
     */
    public int snapIndex = -1;
    /**
     * These flags record whether the zoom already sits at a limit, so updateLimits fires a haptic
     * only on arrival at the limit.
     */
    public boolean atMinLimit = false;
    public boolean atMaxLimit = false;
    public long lastHapticTime = 0L;
    public int primaryColor;
    public int textColor;
    public int tickColor;
    /**
     * Tap target shown while the tap animation runs, or -1 when there is none. When positive, the
     * chip label and nearestTickIndex use it in place of zoomLevel.
     */
    public float digitalZoom = -1.0f;
    public ValueAnimator zoomAnimator;
    public final Runnable expandTask = new ZoomDelayedTask(this, 1);
    /**
     * Degrees added to the rotation of every text label, set from the device orientation.
     */
    public float rotation = 0;

    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint zoomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint focalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint presetLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path indicatorPath = new Path();

    public ZoomControlView(Context context) {
        super(context);
        initPaints();
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ZoomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Values within 0.02 natural-log units of a stored one (about 2%) are dropped, and the first
     * one added wins. For example, adding 1.015 to [1.0] gives a gap of 0.0149, so it is skipped;
     * 2 is kept.
     */
    public static void addDistinctZoom(ArrayList<Float> values, float zoom) {
        for (Float value : values) {
            if (Math.abs(Math.log(value) - Math.log(zoom)) < 0.02f) return;
        }
        values.add(zoom);
    }

    /**
     * Values of 1 or more within 0.05 of a whole number print as that integer, so 2.03 gives "2".
     * Other values use one decimal with trailing zeros stripped: 0.98 formats as "1.0", then "1.",
     * then "1".
     */
    public static String formatZoom(float value) {
        int rounded = Math.round(value);
        if (Math.abs(value - rounded) < 0.05f && value >= 1f) return String.valueOf(rounded);
        String text = String.format(Locale.US, "%.1f", value);
        return text.contains(".") ? text.replaceAll("0+$", "").replaceAll("\\.$", "") : text;
    }

    /**
     * A leading zero is removed, so 0.6 becomes ".6". When includeX is set, the text is joined
     * with "x".
     */
    public static String formatZoomLabel(float zoom, boolean includeX) {
        String text = formatZoom(zoom);
        if (text.startsWith("0.")) text = text.substring(1);
        return includeX ? CameraUtils2.joinStrings(text, "x") : text;
    }

    /**
     * Replaces the top byte with the clamped alpha. For example, withAlpha(0x1A1A1A, 179) gives
     * 0xB31A1A1A.
     */
    public static int withAlpha(int color, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (clamped << 24);
    }

    /**
     * Begins a drag from the stored press point, unless a drag has already begun. It sets up the
     * same state as the drag start in ACTION_MOVE, but takes the angle from downX and downY.
     */
    public static void expand(ZoomControlView view) {
        if (view.dragging || view.dragStarted) return;
        view.dragging = true;
        view.dragStarted = true;
        view.setExpanded(true);
        view.startLogZoom = (float) Math.log(view.zoomLevel);
        view.startAngle = view.angleForTouch(view.downX, view.downY);
        view.snapIndex = -1;
    }

    public static void collapse(ZoomControlView view) {
        view.setExpanded(false);
    }

    /**
     * Colours come from the theme, with fixed fallbacks. Text sizes are given in sp, so they
     * follow the user's font scale.
     */
    public final void initPaints() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        primaryColor = resolveThemeColor(com.lanlaren.gcam.R.attr.colorPrimary, 0xFF4A90D9);
        textColor = resolveThemeColor(com.lanlaren.gcam.R.attr.colorOnSurface, 0xFFFFFFFF);
        tickColor = resolveThemeColor(com.lanlaren.gcam.R.attr.colorOnSurfaceVariant, 0xDDFFFFFF);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));

        zoomTextPaint.setColor(textColor);
        zoomTextPaint.setTextAlign(Paint.Align.CENTER);
        zoomTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));

        focalTextPaint.setColor(tickColor);
        focalTextPaint.setTextAlign(Paint.Align.CENTER);
        focalTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(primaryColor);
        circlePaint.setStyle(Paint.Style.FILL);
        presetLabelPaint.setTextAlign(Paint.Align.CENTER);
    }
    /**
     * The minimum is the smallest of baseZoom and the stop ratios; the maximum is the largest one
     * times maxScale. For example, with base 1, stops 0.6, 1 and 3, and scale 10, the range is 0.6
     * to 30 and the snap values are [0.6, 1, 3, 2, 4, 8, 16]. Here 0.5 and 32 are out of range,
     * and the duplicates are dropped.
     */
    public final void setZoomRange(float range, float scale, float initialMultiplier) {
        baseZoom = Math.max(0.01f, range);
        maxScale = Math.max(1f, scale);
        float minimumMultiplier = baseZoom;
        float maximumMultiplier = baseZoom;
        for (LensInfo stop : zoomStops) {
            float physicalValue = stop.zoomRatio;
            if (physicalValue < minimumMultiplier) minimumMultiplier = physicalValue;
            if (physicalValue > maximumMultiplier) maximumMultiplier = physicalValue;
        }
        minZoomLevel = minimumMultiplier;
        maxZoomLevel = maximumMultiplier * maxScale;
        digitalZoom = -1.0f;
        zoomLevel = Math.max(minZoomLevel, Math.min(maxZoomLevel, baseZoom * initialMultiplier));

        ArrayList<Float> values = new ArrayList<>();
        addDistinctZoom(values, minZoomLevel);
        for (LensInfo stop : zoomStops) {
            float physicalValue = stop.zoomRatio;
            if (physicalValue < minZoomLevel - EPSILON || physicalValue > maxZoomLevel + EPSILON) continue;
            addDistinctZoom(values, physicalValue);
        }
        float[] anchors = {0.5f, 1f, 2f, 4f, 8f, 16f, 32f};
        for (float anchor : anchors) {
            if (anchor < minZoomLevel - EPSILON || anchor > maxZoomLevel + EPSILON) continue;
            addDistinctZoom(values, anchor);
        }
        snapValues = new float[values.size()];
        for (int index = 0; index < values.size(); index++) snapValues[index] = values.get(index);

        // rebuildTicks must run after the limits are set, because it filters the crop presets
        // against them.
        rebuildTicks();
        atMinLimit = zoomLevel <= minZoomLevel + EPSILON;
        atMaxLimit = zoomLevel >= maxZoomLevel - EPSILON;
        invalidate();
    }

    public void setListener(ZoomChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The orientation is negated, and -270 is mapped to 90, which gives the same direction with
     * the smaller turn. For example, 90 becomes -90 and 270 becomes 90.
     */
    public void setDeviceOrientation(int orientation) {
        float targetRotation = -orientation;
        if (targetRotation == -270) targetRotation = 90;
        rotation = targetRotation;
        invalidate();
    }

    public void setLosslessCropPresets(float[] presets) {
        // null clears the presets. Otherwise the array is copied, so later changes by the caller
        // do not affect it.
        cropPresets = presets != null ? presets.clone() : new float[0];
        rebuildTicks();
        invalidate();
    }

    /**
     * All stop ratios are taken without range filtering; only the crop presets are filtered by
     * range. The duplicate check runs before sorting, so a stop beats a nearby preset.
     */
    public final void rebuildTicks() {
        ArrayList<Float> values = new ArrayList<>();
        for (LensInfo lens : zoomStops) {
            addDistinctZoom(values, lens.zoomRatio);
        }
        for (float preset : cropPresets) {
            if (preset < minZoomLevel - EPSILON || preset > maxZoomLevel + EPSILON) continue;
            addDistinctZoom(values, preset);
        }
        Collections.sort(values);
        tickValues = new float[values.size()];
        for (int index = 0; index < values.size(); index++) tickValues[index] = values.get(index);
    }

    /**
     * Returns the chip centres for a row centred in the view, with the active chip wider. For
     * example, three inactive chips span 3 * 34 + 2 * 6 = 114 dp.
     */
    public final float[] computeTickPositions(int width, int activeIndex) {
        int count = tickValues.length;
        if (count == 0) return new float[0];
        float totalWidth = 0;
        float gap = dpToPx(CHIP_GAP);
        for (int index = 0; index < count; index++) {
            float diameter = index == activeIndex ? CHIP_DIAMETER_ACTIVE : CHIP_DIAMETER_INACTIVE;
            totalWidth += dpToPx(diameter);
            if (index > 0) totalWidth += gap;
        }
        float startX = (width - totalWidth) / 2f;
        float[] centers = new float[count];
        for (int index = 0; index < count; index++) {
            float diameter = dpToPx(index == activeIndex ? CHIP_DIAMETER_ACTIVE : CHIP_DIAMETER_INACTIVE);
            if (index > 0) startX += gap;
            centers[index] = startX + diameter / 2f;
            startX += diameter;
        }
        return centers;
    }

    /**
     * Throttled so that haptics less than 40 ms apart are dropped, which keeps fast drags across
     * many snaps from buzzing continuously.
     */
    public final void performTickHaptic() {
        long now = SystemClock.uptimeMillis();
        if (now - lastHapticTime < HAPTIC_MIN_INTERVAL_MS) return;
        lastHapticTime = now;
        // 27 is the segment frequent tick feedback constant
        int feedbackConstant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            ? 27
            : HapticFeedbackConstants.CLOCK_TICK;
        performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    /**
     * value.data holds the resolved colour. The fallback is used when the theme does not define
     * the attribute.
     */
    public final int resolveThemeColor(int attrId, int fallback) {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(attrId, value, true)) {
            return value.data;
        }
        return fallback;
    }

    /**
     * Syncs the view with an externally set zoom, scaled by baseZoom. It does not call the
     * listener, but updateLimits can still fire the limit haptic.
     */
    public void setCurrentDigitalZoom(float zoom) {
        digitalZoom = -1f;
        float clamped = Math.max(minZoomLevel, Math.min(maxZoomLevel, baseZoom * zoom));
        updateLimits(clamped);
        zoomLevel = clamped;
        invalidate();
    }

    /**
     * Every user zoom change passes through here. The listener must be a CameraCallbacks, because
     * it is cast to reach the activity.
     */
    public final void applyZoom(float value) {
        float clamped = Math.max(minZoomLevel, Math.min(maxZoomLevel, value));
        updateLimits(clamped);
        zoomLevel = clamped;
        invalidate();
        if (listener != null) {
            CameraActivity activity = ((CameraCallbacks) listener).activity;
            activity.applyZoom(clamped);
        }
    }

    /**
     * Fires only on the transition into a limit, then stores the flags. Staying at a limit stays
     * silent.
     */
    public final void updateLimits(float value) {
        boolean atMin = value <= minZoomLevel + EPSILON;
        boolean atMax = value >= maxZoomLevel - EPSILON;
        if (atMin && !atMinLimit) performTickHaptic();
        if (atMax && !atMaxLimit) performTickHaptic();
        atMinLimit = atMin;
        atMaxLimit = atMax;
    }

    /**
     * Distance is measured in log space, so the boundary between 1 and 2 lies at about 1.414: 1.42
     * picks 2 and 1.40 picks 1. A tie keeps the lower index, because the comparison is strict.
     */
    public final int nearestTickIndex() {
        if (tickValues.length == 0) return -1;
        float reference = (float) Math.log(digitalZoom > 0 ? digitalZoom : zoomLevel);
        int bestIndex = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int index = 0; index < tickValues.length; index++) {
            float distance = Math.abs(reference - (float) Math.log(tickValues[index]));
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = index;
            }
        }
        return bestIndex;
    }

    /**
     * Cancels any pending collapse so the dial stays open.
     */
    public final void expandNow() {
        handler.removeCallbacks(collapseTask);
        setExpanded(true);
    }

    public final float dpToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Measures from the dial centre, with 0 straight above it and positive angles to the right.
     * Returns 0 before layout, when the width is 0.
     */
    public final float angleForTouch(float x, float y) {
        int width = getWidth();
        if (width <= 0) return 0f;
        float centerX = width / 2f;
        float centerY = dialCenterY();
        return (float) Math.atan2(x - centerX, centerY - y);
    }

    /**
     * The circle is placed so that its arc at ±MAX_DIAL_ANGLE meets the bottom corners. For a
     * width of 1000, the radius is about 527 and the sagitta about 361, so the arc top sits 361 px
     * above the bottom and the centre 166 px below it.
     */
    public final float dialCenterY() {
        float half = getWidth() / 2f;
        float radius = half / (float) Math.sin(MAX_DIAL_ANGLE);
        float arcDepth = radius * (1f - (float) Math.cos(MAX_DIAL_ANGLE));
        float circleBottom = getHeight() - dpToPx(0) - arcDepth;
        return circleBottom + radius;
    }

    /**
     * Each animation starts from the current progress, so reversing halfway continues smoothly
     * instead of jumping.
     */
    private void setExpanded(boolean target) {
        if (expanded == target && expandAnimator == null) return;
        expanded = target;
        if (expandAnimator != null) expandAnimator.cancel();
        expandAnimator = ValueAnimator.ofFloat(expandProgress, target ? 1f : 0f);
        expandAnimator.setDuration((long) ANIMATION_DURATION);
        expandAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        expandAnimator.addUpdateListener(new AnimationUpdateDispatcher(3, this));
        expandAnimator.start();
    }
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) return;

        float ringAlpha = 1f - expandProgress;
        if (ringAlpha > 0.01f && tickValues.length != 0) {
            int activeIndex = nearestTickIndex();
            float[] centers = computeTickPositions(width, activeIndex);
            float chipCenterY = height - dpToPx(CHIP_BOTTOM_PADDING);
            for (int index = 0; index < tickValues.length; index++) {
                boolean isActive = index == activeIndex;
                // The active chip background is darker and more opaque (alpha 179 against 89), and
                // both scale with ringAlpha.
                int alpha = (int) ((isActive ? ACTIVE_BG_ALPHA : INACTIVE_BG_ALPHA) * ringAlpha);
                circlePaint.setColor(withAlpha(isActive ? 0x1A1A1A : 0x4D4D4D, alpha));
                float diameter = dpToPx(isActive ? CHIP_DIAMETER_ACTIVE : CHIP_DIAMETER_INACTIVE);
                canvas.drawCircle(centers[index], chipCenterY, diameter / 2f, circlePaint);
                String label = isActive
                        ? formatZoomLabel(digitalZoom > 0 ? digitalZoom : zoomLevel, true)
                        : formatZoomLabel(tickValues[index], false);
                presetLabelPaint.setColor(isActive ? primaryColor : textColor);
                presetLabelPaint.setAlpha((int) (255 * ringAlpha));
                presetLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, isActive ? 13 : 12, getResources().getDisplayMetrics()));
                if (isActive) {
                    presetLabelPaint.clearShadowLayer();
                } else {
                    presetLabelPaint.setShadowLayer(dpToPx(2.5f), 0, dpToPx(0.5f), 0xCC000000);
                }
                Paint.FontMetrics metrics = presetLabelPaint.getFontMetrics();
                // The ascent is negative, so subtracting half of (ascent + descent) centres the
                // glyphs vertically on the chip.
                float baseline = chipCenterY - (metrics.ascent + metrics.descent) / 2f;
                drawRotatedText(canvas, label, centers[index], baseline, presetLabelPaint, 0);
            }
            presetLabelPaint.clearShadowLayer();
        }

        if (expandProgress > 0.01f && width > 0) {

        float centerX = width / 2f;
        float radius = centerX / (float) Math.sin(MAX_DIAL_ANGLE);
        float centerY = dialCenterY();
        float indicatorTipY = centerY - radius;

        float currentLogZoom = (float) Math.log(zoomLevel);
        float minLogZoom = (float) Math.log(minZoomLevel);
        float maxLogZoom = (float) Math.log(maxZoomLevel);

        int alpha = (int) (255 * expandProgress);


        // A fan from the dial centre through points on the arc, filled black at an alpha of up to
        // 94 as the dial backdrop.
        Path masked = new Path();
        masked.moveTo(centerX, centerY);
        for (float angle = -MAX_DIAL_ANGLE; angle <= MAX_DIAL_ANGLE + 0.0001f; angle += DIAL_PATH_STEP) {
            masked.lineTo(
                    centerX + radius * (float) Math.sin(angle),
                    centerY - radius * (float) Math.cos(angle)
            );
        }
        masked.close();

        dialPaint.setColor(withAlpha(0xFF000000, (int) (94f * expandProgress)));
        canvas.drawPath(masked, dialPaint);

        float minorTickLength = dpToPx(SMALL_TICK_HEIGHT);
        float majorTickLength = dpToPx(MAJOR_TICK_HEIGHT);
        // Labels sit inside the major ticks: the radius less the 4 dp inset, the tick length and a
        // further 13 dp.
        float labelRadius = radius - dpToPx(LABEL_TEXT_OFFSET) - majorTickLength - dpToPx(13f);
        // Visible range: the current zoom divided or multiplied by e^1.8, clipped to the limits.
        float visibleMinZoom = Math.max(minZoomLevel, (float) Math.exp(currentLogZoom - VISIBLE_LOG_RANGE));
        float visibleMaxZoom = Math.min(maxZoomLevel, (float) Math.exp(currentLogZoom + VISIBLE_LOG_RANGE));

        // Starts at the first multiple of 0.1 at or above the visible minimum. EPSILON absorbs
        // float error, so 0.6 / 0.1 = 5.9999… still rounds up to 6.
        float minorZoom = (float) (Math.ceil(visibleMinZoom / MIN_ZOOM_STEP - EPSILON) * MIN_ZOOM_STEP);

        float tickSpacing = dpToPx(MINOR_TICK_THICKNESS * 1.2f);
        float lastTickX = -1.0E9f;

        for (;
             minorZoom <= visibleMaxZoom + 0.0001f;
             minorZoom += MIN_ZOOM_STEP) {
            // Rounding to tenths absorbs the drift from adding 0.1 repeatedly, so 1.9999 still
            // counts as 20.
            int tenths = Math.round(10f * minorZoom);
            float tickAngle = ((float) Math.log(minorZoom) - currentLogZoom) * DIAL_RADIANS_PER_LOG;

            if (Math.abs(tickAngle) > MAX_DIAL_ANGLE) continue;

            int remainder = tenths % 10;
            // Whole zooms and 0.5 are major ticks; other tenths are minor. For example, 1.3 is
            // minor, while 2.0 and 0.5 are major.
            if (remainder != 0 && tenths != 5) {
                // minor tick, skipped where it would crowd the previous one
                float tickX = radius * (float) Math.sin(tickAngle) + centerX;
                if (!(tickX - lastTickX < tickSpacing)) {
                    float clampedProximity = Math.max(0f, Math.min(1f,
                            1f - (float) Math.pow(Math.abs(tickAngle) / MAX_DIAL_ANGLE, TICK_BASE_PROXIMITY_EXPONENT)));
                    tickPaint.setStrokeWidth(dpToPx(MINOR_TICK_THICKNESS));
                    tickPaint.setColor(withAlpha(tickColor,
                            (int) ((clampedProximity * TICK_ALPHA_FALLOFF + 0.3f) * (140f * expandProgress))));
                    drawTick(canvas, centerX, centerY, radius, tickAngle, minorTickLength);
                    lastTickX = tickX;
                }
            } else {
                boolean snapAtCenter = Math.abs(tickAngle) < CENTER_SNAP_ANGLE;
                tickPaint.setStrokeWidth(dpToPx(TICK_THICKNESS));
                tickPaint.setColor(snapAtCenter ? withAlpha(primaryColor, alpha) : withAlpha(textColor, alpha));
                drawTick(canvas, centerX, centerY, radius, tickAngle, majorTickLength);

                // only 0.5 and whole powers of two get a label
                int whole = tenths / 10;
                // A whole value of at least 1 excludes 0.x values other than 0.5. A major tick
                // such as 3 is drawn but not labelled.
                boolean labelled = tenths == 5 || (whole >= 1 && Integer.bitCount(whole) == 1);
                if (!snapAtCenter && labelled) {
                    float labelApexX = centerX + labelRadius * (float) Math.sin(tickAngle);
                    float labelApexY = centerY - labelRadius * (float) Math.cos(tickAngle) + dpToPx(LABEL_TEXT_OFFSET);
                    labelPaint.setColor(textColor);
                    labelPaint.setAlpha((int) (expandProgress * 235f));
                    drawRotatedText(canvas, formatZoom(minorZoom), labelApexX, labelApexY, labelPaint,
                            (float) Math.toDegrees(tickAngle));
                }
            }

        }

        // Below 1, the exact minimum (for example 0.6) gets its own labelled major tick, drawn
        // over any minor tick the loop placed there.
        if (minZoomLevel < 0.999f) {
            float tickAngle = ((float) Math.log(minZoomLevel) - currentLogZoom) * DIAL_RADIANS_PER_LOG;
            if (Math.abs(tickAngle) <= MAX_DIAL_ANGLE) {
                boolean snapAtCenter = Math.abs(tickAngle) < CENTER_SNAP_ANGLE;
                tickPaint.setStrokeWidth(dpToPx(TICK_THICKNESS));
                tickPaint.setColor(snapAtCenter ? withAlpha(primaryColor, alpha) : withAlpha(textColor, alpha));
                drawTick(canvas, centerX, centerY, radius, tickAngle, majorTickLength);
                if (!snapAtCenter) {
                    float labelApexX = centerX + labelRadius * (float) Math.sin(tickAngle);
                    float labelApexY = centerY - labelRadius * (float) Math.cos(tickAngle) + dpToPx(LABEL_TEXT_OFFSET);
                    labelPaint.setColor(textColor);
                    labelPaint.setAlpha((int) (expandProgress * 235f));
                    drawRotatedText(canvas, formatZoom(minZoomLevel), labelApexX, labelApexY, labelPaint,
                            (float) Math.toDegrees(tickAngle));
                }
            }
        }

        // A downward triangle just above the top of the arc marks the current zoom at angle 0.
        indicatorPath.reset();
        float indicatorHalfWidth = dpToPx(INDICATOR_WIDTH);
        indicatorPath.moveTo(centerX - indicatorHalfWidth, indicatorTipY - dpToPx(INDICATOR_HEIGHT));
        indicatorPath.lineTo(centerX + indicatorHalfWidth, indicatorTipY - dpToPx(INDICATOR_HEIGHT));
        indicatorPath.lineTo(centerX, indicatorTipY - dpToPx(1.0f));
        indicatorPath.close();
        indicatorPaint.setAlpha(alpha);
        canvas.drawPath(indicatorPath, indicatorPaint);

        float zoomTextY = centerY - labelRadius + dpToPx(ZOOM_TEXT_OFFSET);
        zoomTextPaint.setColor(primaryColor);
        zoomTextPaint.setAlpha(alpha);
        drawRotatedText(canvas, formatZoom(zoomLevel) + "x", centerX, zoomTextY, zoomTextPaint, 0);
        if (focalLength > 0) {
            focalTextPaint.setAlpha((int) (expandProgress * 220f));
            // For example, a focalLength of 24 at zoom 2.0 shows "48mm".
            drawRotatedText(canvas, Math.round(focalLength * zoomLevel) + "mm", centerX, zoomTextY + dpToPx(FOCAL_TEXT_GAP), focalTextPaint, 0);
        }

        }
    }

    /**
     * The pivot sits a third of the text size above the baseline, near the visual middle of the
     * glyphs. When there is no rotation, the save and restore are skipped.
     */
    public final void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float rotation) {
        float totalRotation = this.rotation + rotation;
        if (totalRotation == 0) {
            canvas.drawText(text, x, y, paint);
            return;
        }
        canvas.save();
        canvas.rotate(totalRotation, x, y - paint.getTextSize() / 3f);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /**
     * Ticks are inset 4 dp inside the arc and extend inward by the given height along the radius.
     */
    public final void drawTick(Canvas canvas, float centerX, float centerY, float radius, float angle, float height) {
        float sinAngle = (float) Math.sin(angle);
        float cosAngle = (float) Math.cos(angle);
        float outerRadius = radius - dpToPx(4.0f);
        float innerRadius = outerRadius - height;
        canvas.drawLine(
                centerX + outerRadius * sinAngle,
                centerY - outerRadius * cosAngle,
                centerX + innerRadius * sinAngle,
                centerY - innerRadius * cosAngle,
                tickPaint
        );
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                // While collapsed, only presses within the bottom 72 dp are taken. Returning false
                // leaves the rest of the view to others.
                if (!expanded && event.getY() < getHeight() - dpToPx(72f)) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                dragStarted = false;
                int hitIndex = -1;
                if (tickValues.length != 0) {
                    // Hit testing uses the same layout as onDraw, so the hits match the chips on
                    // screen.
                    float[] centers = computeTickPositions(getWidth(), nearestTickIndex());
                    float chipCenterY = getHeight() - dpToPx(CHIP_BOTTOM_PADDING);
                    float radius = dpToPx(CHIP_HIT_RADIUS);
                    float bestDistance = Float.MAX_VALUE;
                    for (int index = 0; index < centers.length; index++) {
                        float distance = (float) Math.hypot(event.getX() - centers[index], event.getY() - chipCenterY);
                        if (distance <= radius && distance < bestDistance) {
                            bestDistance = distance;
                            hitIndex = index;
                        }
                    }
                }
                pressedIndex = hitIndex;
                startLogZoom = (float) Math.log(zoomLevel);
                handler.removeCallbacks(collapseTask);
                if (zoomAnimator != null) zoomAnimator.cancel();
                digitalZoom = -1.0f;
                // Holding still for 180 ms opens the dial through expandTask, even without a drag.
                handler.postDelayed(expandTask, EXPAND_DELAY);
                // Stops the parent from stealing the gesture until the release.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                final float x = event.getX(), y = event.getY();
                if (!dragging) {
                    // Only horizontal travel counts. When already expanded, half the slop is
                    // enough to start a drag.
                    if (Math.abs(x - downX) > touchSlop || (expanded && Math.abs(x - downX) > touchSlop / 2f)) {
                        handler.removeCallbacks(expandTask);
                        dragging = true;
                        dragStarted = true;
                        digitalZoom = -1f;
                        setExpanded(true);
                        startLogZoom = (float) Math.log(zoomLevel);
                        startAngle = angleForTouch(x, y);
                        snapIndex = -1;
                    }
                    return true;
                }
                float angle = angleForTouch(x, y);
                // Moving clockwise lowers the zoom. For example, +0.1 rad is -0.144 log units, a
                // factor of about 0.866.
                startLogZoom += -(angle - startAngle) / DIAL_RADIANS_PER_LOG;
                // Clamped in log space, so dragging past a limit builds up no overshoot and
                // reverses at once.
                startLogZoom = Math.max((float) Math.log(minZoomLevel), Math.min((float) Math.log(maxZoomLevel), startLogZoom));
                startAngle = angle;
                float newZoom = (float) Math.exp(startLogZoom);
                int snap = -1;
                float logZoom = (float) Math.log(newZoom);
                // The first snap value within 0.035 log units (about 3.5%) counts. The haptic
                // fires only when the snap value changes.
                for (int i = 0; i < snapValues.length; i++) {
                    if (Math.abs(logZoom - (float) Math.log(snapValues[i])) < SNAP_THRESHOLD) {
                        snap = i;
                        break;
                    }
                }
                if (snap != -1 && snap != snapIndex) performTickHaptic();
                snapIndex = snap;
                applyZoom(newZoom);
                return true;
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(expandTask);
                if (dragging) {
                    // On release, the zoom snaps to the nearest snap value within 0.065 log units;
                    // if none is that close, it stays where it is.
                    float nearest = zoomLevel;
                    float bestDelta = 0.065f;
                    float logZoom = (float) Math.log(zoomLevel);
                    for (float snap : snapValues) {
                        float delta = Math.abs(logZoom - (float) Math.log(snap));
                        if (delta < bestDelta) {
                            bestDelta = delta;
                            nearest = snap;
                        }
                    }
                    applyZoom(nearest);
                    dragging = false;
                    handler.removeCallbacks(collapseTask);
                    handler.postDelayed(collapseTask, COLLAPSE_DELAY);
                } else if (!dragStarted && pressedIndex >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP
                        && pressedIndex < tickValues.length) {
                    performTickHaptic();
                    float target = tickValues[pressedIndex];
                    // Targets outside baseZoom to baseZoom * maxScale are applied at once.
                    if (target < baseZoom - EPSILON || target > baseZoom * maxScale + EPSILON) {
                        applyZoom(target);
                    } else {
                        // Finds the smallest stop above baseZoom. For example, with base 1 and
                        // stops 0.6, 1 and 3, tapping 2 animates, while tapping 3 jumps.
                        float nextPhysicalLimit = Float.MAX_VALUE;
                        for (LensInfo stop : zoomStops) {
                            float physicalValue = stop.zoomRatio;
                            if (physicalValue > baseZoom + EPSILON) {
                                nextPhysicalLimit = Math.min(nextPhysicalLimit, physicalValue);
                            }
                        }
                        if (target < nextPhysicalLimit - EPSILON) {
                            if (zoomAnimator != null) zoomAnimator.cancel();
                            // Setting digitalZoom keeps the chip row showing the destination while
                            // the animation runs.
                            digitalZoom = target;
                            float start = (float) Math.log(zoomLevel);
                            float end = (float) Math.log(target);
                            zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
                            zoomAnimator.setDuration(TAP_ZOOM_DURATION);
                            zoomAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                            // The updater receives the start and end as log values.
                            zoomAnimator.addUpdateListener(new ZoomAnimationUpdater(this, start, end));
                            zoomAnimator.addListener(new ZoomAnimationEndListener(11, this));
                            zoomAnimator.start();
                        } else {
                            applyZoom(target);
                        }
                    }
                }
                // Any expanded dial closes 500 ms after the finger lifts, whether after a drag or
                // a tap.
                if (expanded) {
                    handler.removeCallbacks(collapseTask);
                    handler.postDelayed(collapseTask, COLLAPSE_DELAY);
                }
                pressedIndex = -1;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes posted tasks and cancels the animators, so none of them run against the detached
        // view.
        handler.removeCallbacks(collapseTask);
        handler.removeCallbacks(expandTask);
        if (expandAnimator != null) expandAnimator.cancel();
        if (zoomAnimator != null) zoomAnimator.cancel();
    }
}
