/*
 * Adapts a platform WindowInsetsAnimation to TimedInterpolatedValue. Duration, interpolated
 * progress, kind (the type mask) and progress writes all go straight to the wrapped animation.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class AnimationCompat extends TimedInterpolatedValue {
   public final WindowInsetsAnimation animation;

   public AnimationCompat(WindowInsetsAnimation animation) {
      // The overrides below answer from the wrapped animation, not from these constructor values.
      super(0, null, 0L);
      this.animation = animation;
   }

   @Override
   public final long getDuration() {
      return this.animation.getDurationMillis();
   }

   @Override
   public final float getInterpolatedProgress() {
      return this.animation.getInterpolatedFraction();
   }

   @Override
   public final int getKind() {
      return this.animation.getTypeMask();
   }

   @Override
   public final void setProgress(float progress) {
      this.animation.setFraction(progress);
   }
}
