/*
 * Draws a list of child drawers in order, passing each this group's own matrix with the caller's
 * shadow painter, elevation and canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class GroupPainter extends CanvasDrawer {
   public final ArrayList children;
   public final Matrix matrix;

   public GroupPainter(ArrayList children, Matrix matrix) {
      this.children = children;
      this.matrix = matrix;
   }

   @Override
   public final void draw(Matrix transform, ShadowPainter shadowPainter, int shadowElevation, Canvas canvas) {
      ArrayList children = this.children;
      int size = children.size();
      int index = 0;

      while(index < size) {
         Object child = children.get(index);
         index++;
         ((CanvasDrawer)child).draw(this.matrix, shadowPainter, shadowElevation, canvas);
      }

   }
}
