/*
 * Keeps a rectangle in its state and, when that rectangle is non-empty, cuts it out of the canvas
 * before the wrapped outline is drawn, so nothing is drawn inside it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ClipOutDrawable extends DrawableWrapper {
   public static final int DEFAULT_VALUE = 0;
   public ClipState state;

   public ClipOutDrawable(ShapeAppearance shapeAppearance) {
      super(shapeAppearance);
   }

   @Override
   public final void drawOutline(Canvas canvas) {
      ClipState currentState = this.state;
      boolean hasClip;
      // RectF.isEmpty is true when left >= right or top >= bottom, so a zero-width or zero-height
      // rectangle turns the cut-out off.
      if (currentState.clipBounds.isEmpty() ^ true) {
         hasClip = true;
      } else {
         hasClip = false;
      }

      if (hasClip) {
         // The save/restore pair limits the clipOutRect to this outline, so later drawing on the
         // same canvas is not clipped.
         canvas.save();
         canvas.clipOutRect(this.state.clipBounds);
         super.drawOutline(canvas);
         canvas.restore();
      } else {
         super.drawOutline(canvas);
      }

   }

   @Override
   public final Drawable mutate() {
      // Replaces the state with a new ClipState built from the current one before any later
      // setClipRect writes to it.
      this.state = new ClipState(this.state);
      return this;
   }

   public final void setClipRect(float left, float top, float right, float bottom) {
      RectF clipBounds = this.state.clipBounds;
      // Invalidates only when a coordinate actually changes, so repeated calls with the same
      // rectangle cause no redraw.
      if (left != clipBounds.left || top != clipBounds.top || right != clipBounds.right || bottom != clipBounds.bottom) {
         clipBounds.set(left, top, right, bottom);
         this.invalidateSelf();
      }

   }
}
