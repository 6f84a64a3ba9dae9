/*
 * Base for drawers that paint onto a canvas from a camera matrix, a shadow painter and a preview
 * size; each instance owns a fresh matrix, and all of them share one identity matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class CanvasDrawer {

	public static final Matrix IDENTITY_MATRIX = new Matrix();

	public final Matrix matrix;

	public abstract void draw(Matrix cameraMatrix, ShadowPainter shadowPainterModel, int previewDimensions, Canvas canvas);

	public CanvasDrawer() {
		matrix = new Matrix();
	}

}
