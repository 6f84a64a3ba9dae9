/*
 * Shrinks a bottom container as a progress value grows, and animates it back to full size.
 * applyProgress passes the raw progress through the inherited interpolator. It then turns two
 * fixed pixel distances into scale fractions of the view's current size and shrinks the view
 * toward its bottom edge, counter-scaling each direct child as it goes. createRestoreAnimator
 * brings the view and those children back to scale 1. Both distances are read once, from
 * resources, in the constructor.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaren.gcam.R;

public final class BottomContainerBackAnimator extends BackAnimationHelper {
   /**
    * Pixel distances, not fractions; applyProgress divides them by the view's width and height on
    * every call.
    */
   public final float maxScaleXDistance;
   public final float maxScaleYDistance;

   public BottomContainerBackAnimator(View view) {
      super(view);
      Resources resources = view.getResources();
      this.maxScaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
      this.maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
   }

   public final AnimatorSet createRestoreAnimator() {
      AnimatorSet set = new AnimatorSet();
      set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.view, (Property)View.SCALE_X, (float[])(new float[]{1.0F})), ObjectAnimator.ofFloat(this.view, (Property)View.SCALE_Y, (float[])(new float[]{1.0F}))});
      View target = this.view;
      if (target instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)target;
         int index = 0;

         // Resets each direct child's scaleY, undoing the counter-scale from applyProgress; child
         // scaleX is never changed there, so it needs no reset.
         for(int count = group.getChildCount(); index < count; ++index) {
            View child = group.getChildAt(index);
            ObjectAnimator childAnimator = ObjectAnimator.ofFloat(child, (Property)View.SCALE_Y, (float[])(new float[]{1.0F}));
            set.playTogether(new Animator[]{childAnimator});
         }
      }

      set.setInterpolator(new RestoreInterpolator(1));
      return set;
   }

   public final void applyProgress(float progress) {
      progress = this.interpolator.getInterpolation(progress);
      float width = (float)this.view.getWidth();
      float height = (float)this.view.getHeight();
      // Before layout the size is 0 and dividing by it would give infinity, so such calls leave
      // the view untouched.
      if (width > 0.0F && height > 0.0F) {
         // Example: a maxScaleXDistance of 40 on a 400 px wide view gives a maximum horizontal
         // shrink of 0.1, that is scaleX 0.9 at full effect.
         float maxScaleX = this.maxScaleXDistance / width;
         float maxScaleY = this.maxScaleYDistance / height;
         maxScaleX = Interpolator2.interpolate(0.0F, maxScaleX, progress);
         // progress is reused here to hold the vertical shrink amount, and maxScaleY then holds
         // the resulting vertical scale.
         progress = Interpolator2.interpolate(0.0F, maxScaleY, progress);
         float scaleX = 1.0F - maxScaleX;
         maxScaleY = 1.0F - progress;
         if (!Float.isNaN(scaleX) && !Float.isNaN(maxScaleY)) {
            this.view.setScaleX(scaleX);
            // A pivot at the bottom edge keeps the container anchored there while it shrinks
            // upward.
            this.view.setPivotY(height);
            this.view.setScaleY(maxScaleY);
            if (this.view instanceof ViewGroup) {
			   ViewGroup group = (ViewGroup)this.view;
               int index = 0;

               for(int count = group.getChildCount(); index < count; ++index) {
                  View child = group.getChildAt(index);
                  // A pivot of minus the child's top places the pivot on the parent's top edge, in
                  // the child's own coordinates.
                  float pivotY = -child.getTop();
                  child.setPivotY(pivotY);
                  // counter-scale children so their content keeps its proportions
                  if (maxScaleY != 0.0F) {
                     // Example: scaleX 0.9 and view scaleY 0.95 give a child scaleY of about
                     // 0.947, so the child's net vertical scale is 0.95 × 0.947 ≈ 0.9. A view
                     // scaleY of 0 falls back to 1 to avoid dividing by zero.
                     progress = scaleX / maxScaleY;
                  } else {
                     progress = 1.0F;
                  }

                  child.setScaleY(progress);
               }
            }

         }
      }
   }
}
