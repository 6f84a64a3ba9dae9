/*
 * Builds a Matrix that maps a crop rectangle into the bounds rect, applying the rotation and an
 * optional horizontal mirror. updateMatrix only replaces matrix when croppedRect is set,
 * scaleFactor is positive and the bounds are marked set. Otherwise the previous matrix stays.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ImageMatrixHelper {

    public RectF bounds;
    public Rect croppedRect;

    public float scaleFactor;

    public int rotation;
    public boolean boundsSet;
    public boolean mirrored;
    public Matrix matrix;

    // Maps the crop rect, trimmed to the scaleFactor aspect ratio, onto the bounds.
    public final void updateMatrix() {
        if (this.croppedRect != null) {
            if (!(this.scaleFactor <= 0.0f)) {
                if (this.boundsSet && this.bounds != null) {

                    Matrix matrix = new Matrix();

                    // Moves the crop centre to the origin, so the rotation and mirroring after it
                    // turn about that centre.
                    matrix.postTranslate(-this.croppedRect.centerX(), -this.croppedRect.centerY());

                    Rect rect = this.croppedRect;
                    int width;
                    int height;
                    // Crops the wider side down to the target ratio. A 400x300 crop at scaleFactor
                    // 1.0 has ratio 1.33 > 1, giving 300x300. At scaleFactor 2.0 it gives
                    // 400x(int)(400/2) = 400x200.
                    if ((float) rect.width() / rect.height() > this.scaleFactor) {
                        width = (int) (rect.height() * this.scaleFactor);
                        height = rect.height();
                    } else {
                        width = rect.width();
                        height = (int) (rect.width() / this.scaleFactor);
                    }

                    matrix.postRotate((float) this.rotation);
                    matrix.postScale(
                            this.mirrored ? -1.0f : 1.0f,
                            1.0f
                    );

                    RectF croppedImageRect = new RectF(
                            0.0f, 0.0f,
                            (float) width,
                            (float) height
                    );

                    // mapRect replaces the rect with the bounding box of the rotated, mirrored
                    // size. At a rotation of 90, a 300x200 size becomes 200 wide and 300 tall, and
                    // the scale below fits that box to the bounds.
                    matrix.mapRect((RectF) croppedImageRect);

                    // 计算缩放
                    RectF rectF = this.bounds;
                    // Each axis is scaled on its own, so the result takes the bounds' aspect
                    // ratio. A 200x300 box in 400x600 bounds scales by 2 on both axes.
                    matrix.postScale(rectF.width() / croppedImageRect.width(), rectF.height() / croppedImageRect.height());

                    // 计算位移
                    matrix.postTranslate(rectF.centerX(), rectF.centerY());
                    this.matrix = matrix;
                }
            }
        }
    }

    /**
     * After this call croppedRect is null, so later updateMatrix calls leave matrix unchanged
     * until a new croppedRect is assigned.
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        this.bounds = new RectF((float) left, (float) top, (float) right, (float) bottom);
        this.boundsSet = true;
        updateMatrix();
        this.croppedRect = null;
        updateMatrix();
    }

}
