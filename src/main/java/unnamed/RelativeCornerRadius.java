package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * A corner size that returns the specified size as the absolute corner size if it is less than half of the
 * smallest associated shape dimension, otherwise it returns half of the smallest associated shape dimension.
 */
public final class RelativeCornerRadius implements ck {
   public final float radius;

   public RelativeCornerRadius(float radius) {
      this.radius = radius;
   }

   @Override
   public final float a(RectF bounds) {
      // Example: bounds of 100 x 40 give a maximum radius of 20.
      float maxRadius = Math.min(bounds.width() / 2.0F, bounds.height() / 2.0F);
      return r50.c(this.radius, 0.0F, maxRadius);
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof RelativeCornerRadius)) {
         return false;
      } else {
         RelativeCornerRadius that = (RelativeCornerRadius)other;
         boolean same;
         // Equality depends on the radius alone.
         if(this.radius == that.radius) {
            same = true;
         } else {
            same = false;
         }

         return same;
      }
   }

   @Override
   public final int hashCode() {
      // The hash comes from the radius alone, the same field equals compares.
      Object[] values = new Object[]{Float.valueOf(this.radius)};
      return Arrays.hashCode(values);
   }
}
