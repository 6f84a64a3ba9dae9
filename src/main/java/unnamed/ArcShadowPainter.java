/*
 * Paints a radial-gradient shadow for one arc of an ArcState onto a canvas, reusing the painter's
 * paint, its path and the shared static color and stop arrays, which each call overwrites. A
 * positive sweep draws the shadow outside the arc's wedge; a negative sweep draws it inside.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class ArcShadowPainter extends CanvasDrawer {
    public final ArcState state;

    public ArcShadowPainter(ArcState arcState) {
        this.state = arcState;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter painter, int shadowRadius, Canvas canvas) {
        float startAngle = this.state.startAngle;
        float sweepAngle = this.state.sweepAngle;
        RectF arcRect = new RectF(this.state.left, this.state.top, this.state.right, this.state.bottom);
        Paint cornerShadowPaint = painter.cornerPaint;
        // A negative sweep reverses the gradient colors, leaves the rect its original size and
        // cuts no wedge out of the canvas.
        boolean isConcave = sweepAngle < ((float) 0);
        Path shadowPath = painter.shapePath;
        int[] colors = ShadowPainter.fourColors;
        if (isConcave) {
            colors[0] = 0;
            colors[1] = painter.tertiaryShadowColor;
            colors[2] = painter.secondaryShadowColor;
            colors[3] = painter.primaryShadowColor;
        } else {
            shadowPath.rewind();
            shadowPath.moveTo(arcRect.centerX(), arcRect.centerY());
            shadowPath.arcTo(arcRect, startAngle, sweepAngle);
            shadowPath.close();
            // Grow the rect by shadowRadius on every side so the gradient reaches past the arc.
            float outset = (float) (-shadowRadius);
            arcRect.inset(outset, outset);
            colors[0] = 0;
            colors[1] = painter.primaryShadowColor;
            colors[2] = painter.secondaryShadowColor;
            colors[3] = painter.tertiaryShadowColor;
        }
        float radius = arcRect.width() / ((float) 2);
        if (radius > (float) 0) {
            // The first colored stop sits where the shadow begins: shadowRadius 10 and radius 50
            // give 0.8, and stops[2] becomes 0.9, halfway to the edge. A zero or negative radius
            // skips drawing entirely.
            float stop0 = 1.0f - (((float) shadowRadius) / radius);
            float[] stops = ShadowPainter.fourStops;
            stops[1] = stop0;
            stops[2] = ((1.0f - stop0) / 2.0f) + stop0;
            cornerShadowPaint.setShader(new RadialGradient(arcRect.centerX(), arcRect.centerY(), radius, colors, stops, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.concat(matrix);
            // Squash the circular gradient vertically by the rect's height-to-width ratio.
            canvas.scale(1.0f, arcRect.height() / arcRect.width());
            if (!isConcave) {
                // Exclude the wedge so the shadow never paints over the shape itself.
                canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
                canvas.drawPath(shadowPath, painter.clearPaint);
            }
            canvas.drawArc(arcRect, startAngle, sweepAngle, true, cornerShadowPaint);
            canvas.restore();
        }
    }
}
