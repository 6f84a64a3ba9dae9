/*
 * Draws the tap-to-focus rings over the preview. focusAt turns a normalized point into pixels and
 * picks a target radius between the minimum and maximum ring sizes. It then starts the primary
 * ring growing from initialSize; moveFocus only retargets that ring. Both rings are listeners of
 * one FocusRingTimer. Each onDraw measures the time since the previous frame, steps every active
 * ring's radius, advances its state (2 growing, 3 held, 4 fading over 80 ms, 5 dismissing over 64
 * ms, 1 finished) and sets its alpha. It keeps invalidating while the timer reports another frame
 * is needed.
 */
package com.lanlaren.gcam.ui.focus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lanlaren.gcam.R;

import java.util.ArrayList;

import unnamed.FocusController;
import unnamed.FocusAnimation;
import unnamed.FocusRingHolder;
import unnamed.FocusRingTimer;
import unnamed.SavedStateRestarter;
import unnamed.ScaleFunction;
import unnamed.Logger2;
import unnamed.EasingCurve;
import unnamed.MathUtil;

/**
 * The focus ring view.
 */
public final class FocusRingView extends View implements FocusRingHolder {
    /**
     * View center from onLayout; both rings start there on the first draw, and the debug HUD is
     * drawn around it.
     */
    public int centerX;
    public int centerY;
    /**
     * Frame clock shared by both rings; onDraw reads and rewrites its timing fields every frame.
     */
    public final FocusRingTimer renderer;
    public final FocusController primaryRing;
    public final FocusController secondaryRing;
    public final Paint debugPaint;
    /**
     * Radius that every focusAt animation starts from.
     */
    public final float initialSize;
    /**
     * Maps a 0..1 relative size onto a radius; onDraw's HUD draws interpolate(0) and
     * interpolate(1) as the limits of the range.
     */
    public final ScaleFunction ringSize;
    public boolean debugHudVisible = false;
    /**
     * Last target radius; only the debug HUD draws it.
     */
    public float currentRadius;
    /**
     * Cleared on the first draw, after which the rings are never re-centred.
     */
    public boolean needsInit = true;

    public FocusRingView(Context context) {
        this(context, null);
    }

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();

        // Create the paints
        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(res.getColor(R.color.focus_ring, context.getTheme()));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(res.getDimension(R.dimen.focus_circle_stroke));

        debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setColor(res.getColor(R.color.focus_ring_debug, context.getTheme()));
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeCap(Paint.Cap.ROUND);
        debugPaint.setStrokeWidth(res.getDimension(R.dimen.focus_circle_stroke));

        // Ring sizes
        int minRingSize = res.getDimensionPixelSize(R.dimen.focus_circle_min_size);
        int maxRingSize = res.getDimensionPixelSize(R.dimen.focus_circle_max_size);
        initialSize = res.getDimensionPixelSize(R.dimen.focus_circle_initial_size);

        // Setup the controllers
        ringSize = new ScaleFunction(minRingSize, maxRingSize, 2);
        currentRadius = initialSize;
        renderer = new FocusRingTimer(this);
        // Both rings share ringPaint, and onDraw sets its alpha just before each circle. The rings
        // are registered in this order, which is the order onDraw visits them.
        primaryRing = new FocusController(renderer, ringPaint, 250f, 0);
        secondaryRing = new FocusController(renderer, ringPaint, 0f, 1);
        renderer.listeners.add(primaryRing);
        renderer.listeners.add(secondaryRing);
    }

    private void setNormalizedFocusLocation(PointF point) {
        // Scales to this view's pixels; for example, (0.5, 0.25) on a 1080x1920 view gives (540,
        // 480). Only the primary ring moves.
        primaryRing.x = (int) (point.x * getWidth());
        primaryRing.y = (int) (point.y * getHeight());
    }

    public void setRingVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /* Focus Rings */
    /**
     * Starts the focus animation at the given point, unless the secondary ring is still active.
     *
     * @param normalizedPoint normalized point coordinates in range of [0, 1].(0, 0) is top left.
     * @param relativeSize the relative size between the minimum and maximum ring size
     */
    public final FocusAnimation focusAt(PointF normalizedPoint, float relativeSize) {
        // While the secondary ring is active, a new focus request is ignored and EMPTY is
        // returned.
        if (secondaryRing.isActive()) {
            return FocusAnimation.EMPTY;
        }

        setNormalizedFocusLocation(normalizedPoint);
        float endRadius = ringSize.interpolate(relativeSize);
        // The returned object is completed with true when onDraw moves the ring from state 2 to 3,
        // or with false when a later start replaces it.
        SavedStateRestarter restarter = startFocusAnimation(primaryRing, initialSize, endRadius);
        return restarter;
    }

    public void setDebugHudVisibility(boolean visibility) {
        if (debugHudVisible == visibility) {
            return;
        }
        debugHudVisible = visibility;
        invalidate();
    }

    public final SavedStateRestarter startFocusAnimation(FocusController ring, float startRadius, float endRadius) {
        long time = renderer.getElapsedTime();
        ScaleFunction radius = ring.radius;
        // Logged at level 3 when the ring is not in state 1, but the restart goes ahead anyway.
        if (ring.state != 1) {
            Logger2.log(3, "FocusRingRenderer: start() called while the ring was still focusing.");
        }
        // Any pending animation and fade objects are completed with false before being replaced,
        // so holders of the old objects see them end unsuccessfully.
        if (ring.animation != null) {
            ring.animation.complete(false);
            ring.animation = null;
        }
        if (ring.fadeAnimation != null) {
            ring.fadeAnimation.complete(false);
            ring.fadeAnimation = null;
        }
        ring.animation = new SavedStateRestarter(2);
        float previousRadius = radius.start;
        // delta is cleared and start and end are set, so the radius runs from startRadius to
        // endRadius.
        radius.delta = 0f;
        radius.start = startRadius;
        radius.end = endRadius;
        ring.startTime = time;
        // State 2 plus renderer.start() makes onDraw run frames until the ring settles.
        ring.state = 2;
        ring.renderer.start();

        SavedStateRestarter anim = ring.animation;
        // Recorded only for the debug HUD.
        currentRadius = endRadius;
        return anim;
    }

    /**
     * Moves the focus ring to a new point and target radius.
     *
     * @param normalizedPoint normalized point coordinates in range of [0, 1].(0, 0) is top left.
     * @param relativeSize the relative size between the minimum and maximum ring size
     */
    public final void moveFocus(PointF normalizedPoint, float relativeSize) {
        setNormalizedFocusLocation(normalizedPoint);
        float endRadius = ringSize.interpolate(relativeSize);
        // Only the location and radius target change; state and timing stay, so a running
        // animation carries on toward the new size.
        primaryRing.radius.end = endRadius;
        currentRadius = endRadius;
        invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Center in this view's own coordinates, measured from its left and top.
        centerX = (right - left) / 2;
        centerY = (bottom - top) / 2;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Done in onDraw rather than the constructor because the center is only known after
        // layout.
        if (needsInit) {
            needsInit = false;
            primaryRing.x = centerX;
            int y = primaryRing.y = centerY;
            secondaryRing.x = centerX;
            secondaryRing.y = y;
        }

        // Draw the HUD
        if (debugHudVisible) {
            float x = centerX;
            float y = centerY;

            // The HUD circles are centred on the view, not on the ring's current location.
            float minRadius = ringSize.interpolate(0f);
            canvas.drawCircle(x, y, minRadius, debugPaint);

            float maxRadius = ringSize.interpolate(1f);
            canvas.drawCircle(x, y, maxRadius, debugPaint);

            canvas.drawCircle(x, y, currentRadius, debugPaint);
        }

        // Draw the rings
        FocusRingTimer renderer = this.renderer;
        ArrayList rings = renderer.listeners;
        // started is cleared here so that, after the loop, it shows whether any ring asked for
        // another frame.
        renderer.stopped = true;
        renderer.started = false;
        long uptimeMillis = SystemClock.uptimeMillis();
        renderer.stopTime = uptimeMillis;
        long lastFrameTime = renderer.startTime;
        // Time since the previous frame; for example, 1016 - 1000 gives 16 ms. After an idle
        // period startTime is -1, so the first delta is 0 and the radius does not jump.
        long delta = uptimeMillis - (lastFrameTime <= 0L ? uptimeMillis : lastFrameTime);
        renderer.startTime = uptimeMillis;
        for (int i = 0; i < rings.size(); i++) {
            FocusController ring = (FocusController) rings.get(i);
            if (ring.isActive()) {
                // Every ring uses the same frame timestamp.
                long now = renderer.stopTime;
                switch (ring.type) {
                    // Type 0 rings stay at full alpha in state 3 until something else moves them
                    // to state 4 or 5; they do not fade on their own.
                    case 0:
                        {
                            Paint paint = ring.paint;
                            float duration = ring.duration;
                            float drawRadius = ring.radius.step(delta);
                            int state = ring.state;
                            // Advance the ring's state machine.
                            if (state != 1) {
                                // The checks run in sequence within one frame, so a ring can
                                // change state more than once per draw.
                                if (state == 2 && now > ring.startTime + duration) {
                                    ring.state = 3;
                                    SavedStateRestarter animation = ring.animation;
                                    if (animation != null) {
                                        animation.complete(true);
                                        ring.animation = null;
                                    }
                                }
                                // States 4 and 5 end after 80 and 64 ms; finish is called and the
                                // ring goes back to state 1.
                                if (ring.state == 4 && now > ring.fadeStartTime + 80.0F) {
                                    ring.state = 1;
                                    ring.finish();
                                }
                                if (ring.state == 5 && now > ring.dismissStartTime + 64.0F) {
                                    ring.state = 1;
                                    ring.finish();
                                }
                            }
                            if (!ring.isActive()) {
                                break;
                            }
                            // The ring is still active, so the timer is started again and another
                            // frame will be requested.
                            ring.renderer.start();
                            EasingCurve fadeOut = ring.fadeOutCurve;
                            int currentState = ring.state;
                            float value;
                            int alpha;
                            if (currentState == 2) {
                                // In state 2 the fade-in curve, scaled by 255, sets the alpha over
                                // the ring's duration.
                                value = ring.fadeInCurve.apply(MathUtil.progress(now, ring.startTime, duration)) * 255.0F;
                                alpha = (int) value;
                            } else {
                                float eased;
                                if (currentState == 4) {
                                    eased = fadeOut.apply(MathUtil.progress(now, ring.fadeStartTime, 80.0F));
                                    // The fade-out curve is inverted; for example, eased 0.25
                                    // gives 255 - 63.75, which is alpha 191.
                                    value = eased * -255.0F + 255.0F;
                                    alpha = (int) value;
                                } else if (currentState != 5) {
                                    alpha = currentState == 1 ? 0 : 255;
                                } else {
                                    eased = fadeOut.apply(MathUtil.progress(now, ring.dismissStartTime, 64.0F));
                                    value = eased * -255.0F + 255.0F;
                                    alpha = (int) value;
                                }
                            }
                            paint.setAlpha(alpha);
                            canvas.drawCircle(ring.x, ring.y, drawRadius, paint);
                            break;
                        }
                    // Other ring types also go from state 3 to 4 once the radius function is no
                    // longer active, so they fade after the radius settles.
                    default:
                        {
                            Paint paint = ring.paint;
                            ScaleFunction radius = ring.radius;
                            float drawRadius = radius.step(delta);
                            int state = ring.state;
                            // Advance the ring's state machine; fade out once the radius settles.
                            if (state != 1) {
                                if (state == 2 && now > ring.startTime + ring.duration) {
                                    ring.state = 3;
                                    SavedStateRestarter animation = ring.animation;
                                    if (animation != null) {
                                        animation.complete(true);
                                        ring.animation = null;
                                    }
                                }
                                // Together with the check above, this can move a ring from 2 to 3
                                // to 4 within one frame when its radius has already settled.
                                if (ring.state == 3 && !radius.isActive()) {
                                    ring.state = 4;
                                    ring.fadeStartTime = now;
                                }
                                if (ring.state == 4 && now > ring.fadeStartTime + 80.0F) {
                                    ring.state = 1;
                                    ring.finish();
                                }
                                if (ring.state == 5 && now > ring.dismissStartTime + 64.0F) {
                                    ring.state = 1;
                                    ring.finish();
                                }
                            }
                            if (!ring.isActive()) {
                                break;
                            }
                            ring.renderer.start();
                            EasingCurve fadeOut = ring.fadeOutCurve;
                            int currentState = ring.state;
                            float eased;
                            int alpha;
                            if (currentState == 4) {
                                eased = fadeOut.apply(MathUtil.progress(now, ring.fadeStartTime, 80.0F));
                                alpha = (int) (eased * -255.0F + 255.0F);
                            } else if (currentState != 5) {
                                alpha = currentState == 1 ? 0 : 255;
                            } else {
                                eased = fadeOut.apply(MathUtil.progress(now, ring.dismissStartTime, 64.0F));
                                alpha = (int) (eased * -255.0F + 255.0F);
                            }
                            paint.setAlpha(alpha);
                            canvas.drawCircle(ring.x, ring.y, drawRadius, paint);
                            break;
                        }
                }
            }
        }
        // If started is true again after the loop, another frame is requested. Otherwise startTime
        // becomes -1, which marks the clock idle for the next delta.
        if (renderer.started) {
            renderer.view.invalidate();
        } else {
            renderer.startTime = -1L;
        }
        // stopped is true only while this draw pass runs.
        renderer.stopped = false;
    }
}
