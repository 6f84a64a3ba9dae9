/*
 * Paints a composition overlay whose coordinates are fractions of a drawing area: the preview's
 * bounds once it has a width, otherwise this view's own. Callers set the guide, the grid flag,
 * detections and the advice with subject; each setter stores its values, may start value animators
 * that are handed this view and an index, and invalidates. onDraw reads only these fields, then
 * picks one of two branches by whether the guide needs detection: fixed circles and links, or
 * detection boxes, subject brackets and a gliding, pulsing target. Debug boxes and text are drawn
 * last, whatever the guide.
 */
package com.lanlaren.gcam.ui.composition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.CompositionAdvice;
import unnamed.CompositionGuideListener;
import unnamed.CompositionLink;
import unnamed.CompositionPoint;
import unnamed.CompositionPreset;
import unnamed.GuideAnimatorListener;
import unnamed.SubjectBox;

/**
 * Draws the chosen composition guide over the viewfinder: a fixed guide's target circles and
 * links, or, for a guide that needs detection, the subject's brackets and the advised target,
 * which glides to each new place (transitionProgress) and pulses (pulseProgress). Positions are
 * fractions of the preview image (previewView), or of the view before the preview is laid out.
 */
public final class CompositionGuideView extends View {

    /** Read by the guide's animation listeners before they touch the view. */
    public static final int DEFAULT_STATE = 0;

    public CompositionPreset template;
    public boolean suppressGrid;
    public CompositionAdvice advice;
    /** Where the target glides from: the place shown when the advice last changed. */
    public float fromX;
    public float fromY;
    public float fromRadius;
    public SubjectBox subject;
    /**
     * Starts at 1 so the target sits at its advised place until a glide begins; at 1 the
     * interpolation in onDraw yields the advice exactly.
     */
    public float transitionProgress = 1.0F;
    /**
     * Kept in 0..1; onDraw turns it into a rise and fall of the ring size.
     */
    public float pulseProgress;
    public List<SubjectBox> detections;
    /** Fade-in of each detection box, by index. */
    public float[] detectionProgress = new float[0];
    /**
     * Outlined in the dashed link style on top of every guide, when its type is not 4.
     */
    public SubjectBox debugBox;
    public String[] debugLines;
    public View previewView;

    public ValueAnimator transitionAnimator;
    public ValueAnimator pulseAnimator;
    /**
     * Parallel to detectionProgress; both arrays are rebuilt together with the detection count.
     */
    public ValueAnimator[] detectionAnimators = new ValueAnimator[0];

    /**
     * Its alpha is changed while detection boxes are drawn and set back to 0x55 afterwards,
     * because the grid lines share it.
     */
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompositionGuideView(Context context) {
        this(context, null);
    }

    public CompositionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lengths are given in dp and scaled by density; at density 3 the circle stroke is 6 px
        // and its dashes 24 px on, 16.8 px off.
        float dp = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x55FFFFFF);
        linePaint.setStrokeWidth(dp);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeWidth(2.0F * dp);
        circlePaint.setPathEffect(new DashPathEffect(new float[]{8.0F * dp, 5.6F * dp}, 0.0F));
        linkPaint.setStyle(Paint.Style.STROKE);
        linkPaint.setColor(0x99FFFFFF);
        linkPaint.setStrokeWidth(1.5F * dp);
        linkPaint.setPathEffect(new DashPathEffect(new float[]{6.4F * dp, 4.0F * dp}, 0.0F));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFC107);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11.0F * dp);
        textPaint.setShadowLayer(2.0F * dp, 0.0F, 0.0F, 0xFF000000);
    }

    /**
     * A four-pointed star centred on (cx, cy) with arms of length scale, the mark of a subject
     * guide.
     */
    public static Path markerPath(float cx, float cy, float scale) {
        Path path = new Path();
        path.moveTo(cx, cy - scale);
        // Each curve uses the centre as its control point, so the edges bow inward and the four
        // tips stay sharp; with scale 10 the tips lie 10 px above, right, below and left of the
        // centre.
        path.quadTo(cx, cy, cx + scale, cy);
        path.quadTo(cx, cy, cx, cy + scale);
        path.quadTo(cx, cy, cx - scale, cy);
        path.quadTo(cx, cy, cx, cy - scale);
        path.close();
        return path;
    }

    public final void setTemplate(CompositionPreset template) {
        this.template = template;
        invalidate();
    }

    /** With the grid overlay on, the guide leaves out its own third lines. */
    public final void setSuppressGrid(boolean suppress) {
        this.suppressGrid = suppress;
        invalidate();
    }

    /** Shows the detected boxes, each fading in; null clears them. */
    public final void setDetections(List<SubjectBox> boxes) {
        // Old fade-ins are stopped before the arrays they index are replaced.
        for (ValueAnimator animator : detectionAnimators) {
            animator.cancel();
        }
        detections = boxes;
        // Null counts as zero boxes, leaving empty arrays, so onDraw draws no boxes.
        int count = boxes != null ? boxes.size() : 0;
        detectionProgress = new float[count];
        detectionAnimators = new ValueAnimator[count];
        for (int i = 0; i < count; i++) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(200L);
            animator.addUpdateListener(new GuideAnimatorListener(this, i));
            detectionAnimators[i] = animator;
            animator.start();
        }
        invalidate();
    }

    /**
     * Takes the current advice and subject. A target that moves glides there from where it was
     * shown; while there is advice the target pulses.
     */
    public final void update(CompositionAdvice advice, SubjectBox subject) {
        this.subject = subject;
        CompositionAdvice old = this.advice;
        // A glide starts only for new advice that is the first one or differs in x, y or radius;
        // identical advice keeps any running glide.
        if (advice != null && (old == null || old.x != advice.x || old.y != advice.y || old.radius != advice.radius)) {
            if (old != null) {
                float t = transitionProgress;
                // The start is where the target is shown right now, by the same interpolation
                // onDraw uses; with fromX 0.2, old.x 0.6 and t 0.5 it becomes 0.4, so an
                // interrupted glide continues without a jump.
                fromX = fromX + (old.x - fromX) * t;
                fromY = fromY + (old.y - fromY) * t;
                fromRadius = fromRadius + (old.radius - fromRadius) * t;
            } else {
                // For the first advice the start equals the target, so nothing visibly moves.
                fromX = advice.x;
                fromY = advice.y;
                fromRadius = advice.radius;
            }
            if (transitionAnimator != null) {
                transitionAnimator.cancel();
            }
            // Reset before the animator starts, so a draw that comes before its first update
            // already shows the start position.
            transitionProgress = 0.0F;
            transitionAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            transitionAnimator.setDuration(300L);
            transitionAnimator.addUpdateListener(new CompositionGuideListener(this, 0));
            transitionAnimator.start();
        }
        // Stored only after the start point was taken from the previous advice.
        this.advice = advice;
        // One endless 1200 ms pulse is shared by all later advice and lives until the advice
        // becomes null.
        if (advice != null && pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            pulseAnimator.setDuration(1200L);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new CompositionGuideListener(this, 1));
            pulseAnimator.start();
        } else if (advice == null && pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
            // Zeroed so the ring returns to its base size and a later pulse begins there.
            pulseProgress = 0.0F;
        }
        invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the field lets the next update with advice create a fresh pulse.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        View preview = previewView;
        // Once the preview is laid out, the guide is placed on its image, as faces are.
        if (preview != null && preview.getWidth() != 0) {
            // Shifts the origin by the preview's left and top so that fractions map onto the
            // preview's area.
            canvas.translate(preview.getLeft(), preview.getTop());
            w = preview.getWidth();
            h = preview.getHeight();
        }
        // Radii are fractions of the shorter side; on 1080 by 1920 a radius of 0.1 is 108 px, and
        // circles stay round.
        float side = Math.min(w, h);
        CompositionPreset guide = template;
        if (guide != null && !guide.needsDetection) {
            if (!suppressGrid) {
                // Lines at one and two thirds of each dimension.
                for (int line = 1; line <= 2; line++) {
                    canvas.drawLine(w * line / 3.0F, 0.0F, w * line / 3.0F, h, linePaint);
                    canvas.drawLine(0.0F, h * line / 3.0F, w, h * line / 3.0F, linePaint);
                }
            }
            CompositionPoint[] points = guide.points;
            for (CompositionLink link : guide.links) {
                // Links whose indexes fall outside the points array are skipped.
                if (link.from < 0 || link.from >= points.length || link.to < 0 || link.to >= points.length) {
                    continue;
                }
                CompositionPoint start = points[link.from];
                CompositionPoint end = points[link.to];
                float dx = (end.x - start.x) * w;
                float dy = (end.y - start.y) * h;
                float distance = (float) Math.hypot(dx, dy);
                float startRadius = start.radius * side;
                float endRadius = end.radius * side;
                // Each end stops at its circle's outline.
                if (distance > startRadius + endRadius) {
                    float startFraction = startRadius / distance;
                    float endFraction = endRadius / distance;
                    canvas.drawLine(start.x * w + dx * startFraction, start.y * h + dy * startFraction,
                            end.x * w - dx * endFraction, end.y * h - dy * endFraction, linkPaint);
                }
            }
            for (CompositionPoint point : points) {
                canvas.drawCircle(point.x * w, point.y * h, point.radius * side, circlePaint);
            }
        } else if (guide != null) {
            List<SubjectBox> boxes = detections;
            if (boxes != null) {
                // Bounded by both sizes, so a list longer than the progress array cannot index
                // past it.
                for (int i = 0; i < boxes.size() && i < detectionProgress.length; i++) {
                    SubjectBox box = boxes.get(i);
                    // Progress 0.5 gives alpha 42, half the resting 0x55.
                    linePaint.setAlpha((int) (0x55 * detectionProgress[i]));
                    canvas.drawRect(box.left * w, box.top * h, box.right * w, box.bottom * h, linePaint);
                }
                linePaint.setAlpha(0x55);
            }
            SubjectBox box = subject;
            // Boxes of type 4 get no brackets and no link line.
            if (box != null && box.type != 4) {
                drawBrackets(canvas, box.left * w, box.top * h, box.right * w, box.bottom * h);
            }
            CompositionAdvice target = advice;
            if (target != null) {
                float t = transitionProgress;
                // Same interpolation as in update, from the stored start toward the current
                // advice, in fractions and then scaled.
                float x = (fromX + (target.x - fromX) * t) * w;
                float y = (fromY + (target.y - fromY) * t) * h;
                float radius = (fromRadius + (target.radius - fromRadius) * t) * side;
                // The ring breathes out by up to a tenth of its radius and back.
                float pulse = (float) Math.sin(Math.PI * pulseProgress);
                canvas.drawCircle(x, y, radius * (1.0F + 0.1F * pulse), circlePaint);
                // The star's arms are three tenths of the interpolated radius, so it shrinks and
                // grows with the glide but not the pulse.
                canvas.drawPath(markerPath(x, y, radius * 0.3F), fillPaint);
                if (box != null && box.type != 4) {
                    // Joins the subject's centre to the target's current, moving place.
                    canvas.drawLine(box.centerX() * w, box.centerY() * h, x, y, linkPaint);
                }
            }
        }
        SubjectBox debug = debugBox;
        if (debug != null && debug.type != 4) {
            canvas.drawRect(debug.left * w, debug.top * h, debug.right * w, debug.bottom * h, linkPaint);
        }
        String[] lines = debugLines;
        if (lines != null) {
            // Lines are 1.3 text heights apart and indented by one such height; at 11 dp and
            // density 2 that is 28.6 px, with baselines at 57.2, 85.8 and so on.
            float lineHeight = textPaint.getTextSize() * 1.3F;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], lineHeight, lineHeight * (i + 2), textPaint);
            }
        }
    }

    /** Rounded corner brackets around a box, the arms a fifth of its shorter side. */
    public final void drawBrackets(Canvas canvas, float left, float top, float right, float bottom) {
        // A 200 by 100 box gives arms of 20 px.
        float arm = Math.min(right - left, bottom - top) / 5.0F;
        Path path = new Path();
        // Each corner opens with its own moveTo, so the four brackets stay unconnected.
        path.moveTo(left, top + arm);
        path.lineTo(left, top);
        path.lineTo(left + arm, top);
        path.moveTo(right - arm, top);
        path.lineTo(right, top);
        path.lineTo(right, top + arm);
        path.moveTo(right, bottom - arm);
        path.lineTo(right, bottom);
        path.lineTo(right - arm, bottom);
        path.moveTo(left + arm, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, bottom - arm);
        // A copy keeps the circle colour and stroke width but loses the dashes, so the brackets
        // are solid while circlePaint stays dashed.
        Paint paint = new Paint(circlePaint);
        paint.setPathEffect(null);
        canvas.drawPath(path, paint);
    }
}
