/*
 * Draws the inherited sprite at the current anchor coordinates, passing 1.0 as the fourth draw
 * argument; anchor must be set before draw is called.
 */
package unnamed;

import android.graphics.PointF;

/**
 * 使用锚点坐标进行渲染
 */
public final class PointPathEffect extends Sprite {

    public PointF anchor;

    public PointPathEffect() {
        super();
    }

    @Override
    public final void draw(float[] mvpMatrix) throws OpenGLException {
        PointF anchor = this.anchor;
        this.draw(mvpMatrix, anchor.x, anchor.y, 1.0f);
    }
}
