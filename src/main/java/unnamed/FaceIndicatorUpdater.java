/*
 * Passes one batch of detected faces, in sensor coordinates, to the camera screen. When there are
 * faces and the view size is positive, it brings the activity's matrix helper up to date with
 * rotation, mirroring, aspect ratio and crop rect, maps each face box into view space, and gives
 * the boxes to the subject tracker with one uptime timestamp before refreshing the face count and
 * composition advice. It then aligns the face indicator's own matrix helper with the same
 * parameters and hands it the unmapped list while it is visible. Every input is fixed at
 * construction, so each instance carries one snapshot.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.face.FaceIndicatorView;

import java.util.ArrayList;

/**
 * 人脸框更新：把检测到的人脸（原始图像坐标）通过变换矩阵映射。
 */
public final class FaceIndicatorUpdater implements Runnable {
    public final CameraActivity activity;
    /**
     * Raw list; run casts each element to DetectedFace and skips null entries or entries with null
     * bounds.
     */
    public final ArrayList faces;
    /**
     * Compared by value with the helpers' croppedRect, then stored by reference as the new crop.
     */
    public final Rect bounds;
    public final int width;
    public final int height;
    public final int orientation;
    public final boolean mirrored;

    public FaceIndicatorUpdater(
            CameraActivity cameraActivity,
            ArrayList faceBoxes,
            Rect sensorRect,
            int viewWidth,
            int viewHeight,
            int rotation,
            boolean isMirrored) {
        this.activity = cameraActivity;
        this.faces = faceBoxes;
        this.bounds = sensorRect;
        this.width = viewWidth;
        this.height = viewHeight;
        this.orientation = rotation;
        this.mirrored = isMirrored;
    }

    @Override
    public void run() {
        Rect recycled;
        FaceRegionTracker faceTracker = this.activity.subjectTracker;
        ImageMatrixHelper matrixHelper = this.activity.touchState;
        // One timestamp is shared by every tracker call in this run.
        long snapshotTime = SystemClock.uptimeMillis();

        // With no faces or a non-positive size, the tracker is given null and the count is reset
        // to 0.
        if (this.faces.isEmpty() || this.width <= 0 || this.height <= 0) {
            faceTracker.selectLargestFace(null, snapshotTime);
            this.activity.faceCount = 0;
            this.activity.updateCompositionAdvice();
        } else {
            // 首次初始化矩阵
            if (!this.activity.started) {
                // Done once per activity; the started flag keeps later runs from resetting the
                // bounds.
                matrixHelper.setBounds(0, 0, 1, 1);
                this.activity.started = true;
            }
            if (this.orientation != matrixHelper.rotation || matrixHelper.matrix == null) {
                matrixHelper.rotation = this.orientation;
                matrixHelper.updateMatrix();
            }
            // Mirroring is set and the matrix recomputed on every run, unlike the other
            // parameters, which recompute only when changed or when the matrix is missing.
            matrixHelper.mirrored = this.mirrored;
            matrixHelper.updateMatrix();
            // Example: 1080 by 1440 gives 0.75; it is compared with the stored value by exact
            // float equality.
            float newAspect = (float) this.width / (float) this.height;
            if (newAspect != matrixHelper.scaleFactor || matrixHelper.matrix == null) {
                matrixHelper.scaleFactor = newAspect;
                matrixHelper.updateMatrix();
            }
            Rect oldBounds = matrixHelper.croppedRect;
            if (oldBounds == null || !this.bounds.equals(oldBounds) || matrixHelper.matrix == null) {
                matrixHelper.croppedRect = this.bounds;
                matrixHelper.updateMatrix();
            }

            android.graphics.Matrix cameraMatrix = matrixHelper.matrix;
            // The matrix can still be null after the updates; that case is handled as if no faces
            // were found.
            if (cameraMatrix != null) {
                ArrayList<float[]> mappedFaces = new ArrayList<>(this.faces.size());
                android.graphics.RectF tempRect = new android.graphics.RectF();
                for (Object face : this.faces) {
                    DetectedFace detected = (DetectedFace) face;
                    if (detected != null && detected.bounds != null) {
                        tempRect.set(detected.bounds);
                        // mapRect replaces the rect with the axis-aligned bounds of its mapped
                        // corners, so rotated faces stay axis-aligned.
                        cameraMatrix.mapRect(tempRect);
                        // Values are copied out because tempRect is reused for the next face.
                        mappedFaces.add(new float[]{tempRect.left, tempRect.top, tempRect.right, tempRect.bottom});
                    }
                }
                faceTracker.selectLargestFace(mappedFaces, snapshotTime);
                // Counts mapped faces only, so skipped entries make this smaller than the input
                // list.
                this.activity.faceCount = mappedFaces.size();
                this.activity.updateCompositionAdvice();
            } else {
                faceTracker.selectLargestFace(null, snapshotTime);
                this.activity.faceCount = 0;
                this.activity.updateCompositionAdvice();
            }
        }

        // 人脸框指示器
        FaceIndicatorView indicator = this.activity.faceIndicator;
        if (indicator != null) {
            ImageMatrixHelper indHelper = indicator.matrixHelper;
            // 0 is View.VISIBLE; a hidden indicator gets no matrix or face updates.
            if (indicator.getVisibility() == 0) {
                if (this.orientation != indHelper.rotation || indHelper.matrix == null) {
                    indHelper.rotation = this.orientation;
                    indHelper.updateMatrix();
                }
                indHelper.mirrored = this.mirrored;
                indHelper.updateMatrix();
                // This path also runs when the face list is empty or the size is zero, so the
                // division is guarded here.
                if (this.width > 0 && this.height > 0) {
                    float indAspect = (float) this.width / (float) this.height;
                    if (indAspect != indHelper.scaleFactor || indHelper.matrix == null) {
                        indHelper.scaleFactor = indAspect;
                        indHelper.updateMatrix();
                    }
                }
                indicator.reusableBounds.set(this.bounds);
                recycled = indHelper.croppedRect;
                if (recycled == null || !this.bounds.equals(recycled) || indHelper.matrix == null) {
                    indHelper.croppedRect = this.bounds;
                    indHelper.updateMatrix();
                }
                // The indicator receives the unmapped faces; its own helper, updated above, holds
                // the transform.
                indicator.faces = this.faces;
                indicator.updateFaces();
            }
        }
    }
}
