/*
 * Animator update callback for a ViewfinderFace, chosen by kind. Kind 0 expects Float values: it
 * scales radiusSpring.start by them and fades alpha up from 0 with the animated fraction. Any
 * other kind expects Integer values and copies them straight into alpha.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public final ViewfinderFace owner;

   public ProgressAnimationListener(ViewfinderFace owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.kind) {
      case 0:
         ViewfinderFace face = this.owner;
         face.radiusStart = face.radiusSpring.start * (Float)animator.getAnimatedValue();
         // Example: fraction 0.5 gives alpha 102, and the end value is 204, not 255.
         face.alpha = (int)(animator.getAnimatedFraction() * 204.0F);
         return;
      default:
         ViewfinderFace target = this.owner;
         target.alpha = (Integer)animator.getAnimatedValue();
      }
   }
}
