/*
 * Appends a straight line to a path in the untransformed coordinate space. The path is taken back
 * through the inverse of the matrix, extended to (endX, endY), then transformed forward again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePathOperation extends PathOperation {
    public float endX;
    public float endY;

    @Override
    public final void applyTo(Matrix matrix, Path path) {
        Matrix matrix2 = this.inverse;
        // The inverse goes into the inherited inverse field, so each call reuses that matrix and
        // overwrites it.
        matrix.invert(matrix2);
        path.transform(matrix2);
        path.lineTo(this.endX, this.endY);
        path.transform(matrix);
    }
}
