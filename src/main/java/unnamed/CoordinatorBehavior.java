package unnamed;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Base set of layout behavior hooks with defaults that do nothing. Each method returns false, does
 * nothing or returns an empty saved state, except consumeNestedScroll, which adds the offered
 * scroll to output. Subclasses override only the hooks they need.
 */
public abstract class CoordinatorBehavior {
   public boolean shouldBlockTouch(View v) { return false; }

   public void onViewRemoved(View child) {
   }

   public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
   }

   public boolean onDependencyAdded(CoordinatorLayout c, View child, View dependency) {
      return false;
   }

   public void resetTouchState() {
   }

   public boolean interceptTouch(CoordinatorLayout parent, View c, MotionEvent ev) {
      return false;
   }

   public boolean shouldLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
      return false;
   }

   public boolean onMeasureChild(CoordinatorLayout parent, View child, int widthSpec, int widthUsed, int heightSpec) {
      return false;
   }

   public boolean canSaveState(View child) {
      return false;
   }

   public void onNestedPreScrollHint(View child, View target, int axes, int[] output, int type) {
   }

   /**
    * output needs at least two slots; values are added, not assigned, so {3, 0} with x 5 and y 2
    * becomes {8, 2}.
    */
   public void consumeNestedScroll(CoordinatorLayout parent, View c, int target, int x, int y, int[] output) {
      output[0] += x;
      output[1] += y;
   }

   public void resetPosition(CoordinatorLayout parent, View child) {
   }

   public void restoreState(View child, Parcelable state) {
   }

   public Parcelable saveState(View child) {
      // Returns the empty saved state rather than null, so callers get a non-null value by
      // default.
      return View.BaseSavedState.EMPTY_STATE;
   }

   public boolean isNestedScrollable(View child, int axes, int type) {
      return false;
   }

   public void onStopNestedScroll(View child, View target, int type) {
   }

   public boolean onHoverEvent(View child, MotionEvent event) {
      return false;
   }
}
