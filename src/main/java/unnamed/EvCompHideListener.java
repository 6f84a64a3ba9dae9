/*
 * An animator listener that hides an EvCompView once a fade ends or is cancelled. It sets GONE (8)
 * only when alpha is exactly 0, so a fade stopped before reaching 0 leaves the view visible.
 */
package unnamed;

import android.animation.Animator;

import com.lanlaren.gcam.ui.evcomp.EvCompView;

public final class EvCompHideListener implements Animator.AnimatorListener {
   public final EvCompView a;

   public EvCompHideListener(EvCompView view) {
      this.a = view;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      EvCompView view = this.a;
      if (view.getAlpha() == 0.0F) {
         view.setVisibility(8);
      }

   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      EvCompView view = this.a;
      if (view.getAlpha() == 0.0F) {
         view.setVisibility(8);
      }

   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
