/*
 * Draws a circle over the camera preview for each detected face that is large enough, confident
 * enough and away from the edges. The caller sets faces and calls updateFaces. That method first
 * syncs previewRect and the matrix helper's bounds with previewView, or with this view's own
 * layout when there is no preview. It then compares the face count with lastFaceCount to drop or
 * re-show indicators in faceAnimators, creates new ViewfinderFace indicators and requests a
 * redraw. onDraw paints every indicator from its spring positions. hitCounts makes it harder for a
 * face to get an indicator again after it was hidden.
 */
package com.lanlaren.gcam.ui.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.DetectedFace;
import unnamed.GlPreviewView;
import unnamed.ImageMatrixHelper;
import unnamed.ScaleFunction;
import unnamed.SizeComparatorFactory;
import unnamed.ViewfinderFace;

public final class FaceIndicatorView extends View {
    public static final int NO_FACE = 0;
    /**
     * Set to Integer.MAX_VALUE and only passed into each new ViewfinderFace.
     */
    public final int maxFaces;
    /**
     * Indicators keyed by face id. Entries are added only in updateFaces. They are removed when
     * their id leaves the face list, on reset, or when onDraw sees no faces.
     */
    public final HashMap faceAnimators;
    public final Rect reusableBounds;
    public boolean enabled;
    /**
     * Per face id, how many times updateFaces hid an animating indicator for being too small or
     * near an edge. Each hit adds 30 px to the size that face needs before its indicator is shown
     * again.
     */
    public final HashMap hitCounts;
    /**
     * Latest detections, set by the caller before updateFaces; null is treated as an empty list.
     */
    public ArrayList faces;
    public GlPreviewView previewView;
    public final RectF previewRect;
    public final ImageMatrixHelper matrixHelper;
    public final Paint paint;
    /**
     * Face count from the previous updateFaces pass that had faces then or before; the next pass
     * compares its count against it to choose how to prune.
     */
    public int lastFaceCount;

    public FaceIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxFaces = Integer.MAX_VALUE;
        this.faceAnimators = new HashMap();
        this.reusableBounds = new Rect(0, 0, 0, 0);
        new Rect(0, 0, 0, 0);
        this.enabled = true;
        this.hitCounts = new HashMap();
        this.previewRect = new RectF();
        this.matrixHelper = new ImageMatrixHelper();
        this.paint = new Paint();
        Paint paint = this.paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the density, rounded. For example, xdpi 320 gives density 2 and a 4
        // px stroke; color -1 is opaque white.
        float density = this.getResources().getDisplayMetrics().xdpi / 160.0F;
        paint.setStrokeWidth((float) Math.round(density + density));
        paint.setColor(-1);
    }

    public final void reset() {
        // The maps are emptied first, so updateFaces sees size 0 and only brings lastFaceCount
        // back to zero; the invalidate then lets onDraw clear anything left.
        this.faces = null;
        this.faceAnimators.clear();
        this.hitCounts.clear();
        this.updateFaces();
        this.invalidate();
    }

    public final boolean hasActiveFaces() {
        // A face counts as active while its indicator is not hidden; updateFaces redraws only in
        // that case.
        for (Map.Entry entry : (Set<Map.Entry>) this.faceAnimators.entrySet()) {
            if (!((ViewfinderFace) entry.getValue()).hidden) {
                return true;
            }
        }
        return false;
    }

    public final int getHitCount(int faceId) {
        // Faces that were never hidden have no entry and count as zero.
        Integer count = (Integer) this.hitCounts.get(faceId);
        if (count == null) {
            return 0;
        }
        return count;
    }

    /**
     * Maps the point through the helper's matrix and reports true when it lands within 50 px of
     * any side of bounds. For example, with bounds 0..1000 wide, a mapped x of 960 exceeds 950, so
     * the result is true. It returns false when no matrix is set or bounds are empty, so nothing
     * is rejected before layout.
     */
    public final boolean isNearEdge(int x, int y, RectF bounds) {
        float[] point = {x, y};
        Matrix matrix = this.matrixHelper.matrix;
        if (matrix != null && !bounds.isEmpty()) {
            matrix.mapPoints(point);
            float mappedX = point[0];
            if (!(mappedX > bounds.right - 50.0F) && !(mappedX <= bounds.left + 50.0F)) {
                float mappedY = point[1];
                if (!(mappedY > bounds.bottom - 50.0F) && !(mappedY < bounds.top + 50.0F)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void updateFaces() {
        if (this.enabled) {
            View preview = this.previewView;
            ImageMatrixHelper helper = this.matrixHelper;
            RectF rect = this.previewRect;
            // A preview with zero width is not laid out yet and is ignored. The frame is copied
            // only when it changed, so the helper's bounds are reset only on real layout changes.
            if (preview != null && preview.getWidth() != 0) {
                float left = this.previewView.getLeft();
                float top = this.previewView.getTop();
                float right = this.previewView.getRight();
                float bottom = this.previewView.getBottom();
                if (rect.left != left || rect.top != top || rect.right != right || rect.bottom != bottom) {
                    rect.set(left, top, right, bottom);
                    helper.setBounds((int) left, (int) top, (int) right, (int) bottom);
                }
            }

            ArrayList faces = this.faces;
            int size;
            if (faces != null) {
                size = faces.size();
            } else {
                size = 0;
            }

            HashMap animators = this.faceAnimators;
            // The branches compare with lastFaceCount before it is updated below, so each pass
            // sees the previous pass's count. With size 0 no branch runs, and onDraw empties the
            // map instead.
            if (size > 0 && this.lastFaceCount == size) {
                // Same number of faces: drop indicators whose face id is no longer present.
                ArrayList sorted = new ArrayList<>(this.faces);
                sorted.sort(Comparator.comparingInt(new SizeComparatorFactory(11)));
                // Every existing id starts out stale and is struck off when a current face carries
                // it; the ids left over are removed from the map through keySet.
                ArrayList staleIds = new ArrayList<>(animators.keySet());
                int count = sorted.size();
                for (int i = 0; i < count; i++) {
                    DetectedFace face = (DetectedFace) sorted.get(i);
                    if (face != null && !animators.isEmpty()) {
                        int matched = 0;
                        for (Map.Entry entry : (Set<Map.Entry>) animators.entrySet()) {
                            if (((Integer) entry.getKey()).intValue() == face.id && matched <= 5) {
                                staleIds.remove(entry.getKey());
                                matched++;
                            }
                        }
                    }
                }
                animators.keySet().removeAll(staleIds);
                if (!staleIds.isEmpty()) {
                    this.invalidate();
                }
            } else if (size > 0 && this.lastFaceCount < size) {
                // More faces than before: re-show hidden indicators or schedule hiding visible ones.
                ArrayList current = this.faces;
                int count = current.size();
                for (int i = 0; i < count; i++) {
                    DetectedFace face = (DetectedFace) current.get(i);
                    if (face != null) {
                        Rect bounds = face.bounds;
                        int id = face.id;
                        // In this branch, faces scored below 50 neither re-show nor hide their
                        // indicator.
                        if (face.score < 50) {
                            continue;
                        }
                        ViewfinderFace indicator = (ViewfinderFace) animators.get(id);
                        if (indicator == null) {
                            continue;
                        }
                        ValueAnimator animator = indicator.scaleAnimator;
                        if (indicator.hidden) {
                            // The threshold grows with the hit count. A face hidden twice needs
                            // 2*30+300 = 360 px in both width and height before its indicator
                            // restarts.
                            int minSize = this.getHitCount(id) * 30 + (int) (300 * 1.0F);
                            if (bounds.width() >= minSize && bounds.height() >= minSize && !indicator.animating) {
                                animator.cancel();
                                animator.start();
                                indicator.animating = true;
                                indicator.hidden = false;
                            }
                            continue;
                        }
                        // An indicator that is already visible gets scheduleHide(false) whenever
                        // the face count grows.
                        indicator.scheduleHide(false);
                    }
                }
            } else if (size > 0 && this.lastFaceCount > size) {
                // Fewer faces than before: drop indicators whose face id is no longer present.
                ArrayList staleIds = new ArrayList<>(animators.keySet());
                ArrayList current = this.faces;
                int count = current.size();
                for (int i = 0; i < count; i++) {
                    DetectedFace face = (DetectedFace) current.get(i);
                    if (animators.isEmpty()) {
                        continue;
                    }
                    int matched = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) animators.entrySet()) {
                        if (((Integer) entry.getKey()).intValue() == face.id && matched <= 5) {
                            staleIds.remove(entry.getKey());
                            matched++;
                        }
                    }
                }
                animators.keySet().removeAll(staleIds);
                if (!staleIds.isEmpty()) {
                    this.invalidate();
                }
            }

            // Skipped when there are no faces now and none last time, so repeated empty updates do
            // nothing.
            if (size > 0 || this.lastFaceCount > 0) {
                ArrayList current = this.faces;
                this.lastFaceCount = current != null ? current.size() : 0;
                if (size > 0) {
                    ArrayList sorted = new ArrayList<>(this.faces);
                    sorted.sort(Comparator.comparingInt(new SizeComparatorFactory(11)));
                    int count = sorted.size();
                    for (int i = 0; i < count; i++) {
                        DetectedFace face = (DetectedFace) sorted.get(i);
                        if (face != null) {
                            int score = face.score;
                            int id = face.id;
                            Rect bounds = face.bounds;
                            // Faces with a negative id never get an indicator.
                            if (id < 0) {
                                continue;
                            }
                            ViewfinderFace indicator = (ViewfinderFace) animators.get(id);
                            if (indicator == null) {
                                // Only start an indicator for large, confident faces away from the edges.
                                int minSize = this.getHitCount(id) * 30 + (int) (300 * 1.0F);
                                if (bounds.width() >= minSize && bounds.height() >= minSize && score >= 50
                                        && !this.isNearEdge(bounds.centerX(), bounds.centerY(), rect)) {
                                    ViewfinderFace created = new ViewfinderFace(face, this.matrixHelper.matrix, this.maxFaces);
                                    animators.put(id, created);
                                    ValueAnimator animator = created.scaleAnimator;
                                    // Setup runs only if the new indicator's animator is not
                                    // already started; alpha 204 is 80% of full.
                                    if (animator.isStarted()) {
                                        continue;
                                    }
                                    created.radiusStart = created.radiusSpring.start;
                                    created.alpha = 204;
                                    animator.start();
                                    created.animating = true;
                                    created.hidden = false;
                                }
                                continue;
                            }
                            // Once an indicator exists, frames scored below 25 leave it untouched,
                            // a lower bar than the 50 needed to create one.
                            if (score < 25) {
                                continue;
                            }
                            int width = bounds.width();
                            int minSize = (int) (300 * 1.0F);
                            // && binds before ||, so an indicator that is not animating is always
                            // updated. An animating one is updated while it stays at least 300 px
                            // and away from the edges. Otherwise its hit count rises and it is
                            // hidden; for example, an animating face shrinking to 280 px wide gets
                            // hit count 1 and scheduleHide(true).
                            if (width >= minSize && bounds.height() >= minSize
                                    && !this.isNearEdge(bounds.centerX(), bounds.centerY(), rect) || !indicator.animating) {
                                indicator.updateFace(face, this.matrixHelper.matrix);
                                continue;
                            }
                            this.hitCounts.put(id, this.getHitCount(id) + 1);
                            indicator.scheduleHide(true);
                        }
                    }
                }

                // Redraws only while at least one indicator is visible.
                if (this.hasActiveFaces()) {
                    this.invalidate();
                }
            }
        }
    }

    @Override
    public final void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        // With no preview attached, this view's own frame is the area used for the matrix and edge
        // checks.
        if (this.previewView == null) {
            this.previewRect.set(left, top, right, bottom);
            this.matrixHelper.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Indicators of current faces are told to hide before reset empties the map, the hit
        // counts and the face list.
        ArrayList faces = this.faces;
        if ((faces != null ? faces.size() : 0) != 0) {
            ArrayList current = this.faces;
            int count = current.size();
            for (int i = 0; i < count; i++) {
                DetectedFace face = (DetectedFace) current.get(i);
                if (face == null) {
                    continue;
                }
                ViewfinderFace indicator = (ViewfinderFace) this.faceAnimators.get(face.id);
                if (indicator != null) {
                    indicator.scheduleHide(true);
                }
            }
        }
        this.reset();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.enabled) {
            ArrayList faces = this.faces;
            int count = faces != null ? faces.size() : 0;
            HashMap animators = this.faceAnimators;
            // With no faces, every indicator is dropped and nothing is drawn.
            if (count <= 0) {
                animators.clear();
                return;
            }
            if (!animators.isEmpty()) {
                // The canvas is cleared before the circles are drawn.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                for (Map.Entry entry : (Set<Map.Entry>) animators.entrySet()) {
                    ViewfinderFace indicator = (ViewfinderFace) entry.getValue();
                    int alpha = indicator.alpha;
                    ScaleFunction ySpring = indicator.ySpring;
                    // Fully transparent indicators are not drawn.
                    if (alpha <= 0) {
                        continue;
                    }
                    // While the scale animation is idle, the radius follows the radius spring's
                    // current value.
                    if (!indicator.scaleAnimator.isRunning()) {
                        indicator.radiusStart = indicator.radiusSpring.start;
                    }
                    Paint paint = this.paint;
                    // The one paint is shared by all indicators, so its alpha is set per indicator
                    // just before that indicator's circle.
                    paint.setAlpha(indicator.alpha);
                    ScaleFunction xSpring = indicator.xSpring;
                    float x = xSpring.start;
                    float y = ySpring.start;
                    // A large jump snaps the indicator to the face center and resets the springs.
                    if (indicator.deltaX >= 50.0F || indicator.deltaY >= 50.0F) {
                        x = indicator.centerX;
                        y = indicator.centerY;
                        xSpring.delta = 0.0F;
                        xSpring.start = 0.0F;
                        ySpring.delta = 0.0F;
                        ySpring.start = 0.0F;
                    }
                    canvas.drawCircle(x, y, indicator.radiusStart, paint);
                }
            }
        }
    }
}
