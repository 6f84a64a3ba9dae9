/*
 * Tracks where the next item view comes from during layout. When scrapViews is set, views come
 * only from that list, matched by adapter position. After each match, currentPosition jumps to the
 * nearest remaining scrap position ahead. Without that list, views come from the Recycler and
 * currentPosition steps by direction. The other fields are not read here.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class LayoutCursor {
   public int currentPosition;
   /**
    * Serves both as the step added to currentPosition and as the sign that decides which positions
    * count as ahead.
    */
   public int direction;
   public boolean isActive;
   public int offset;
   public List scrapViews;
   public int itemLimit;
   public int layoutDirection;
   public int scrollingOffset;
   public int extraSpace;
   public int noRecycleSpace;
   public int lastScrollDelta;
   public boolean infinite;

   public final void updateNearestPosition(View ignored) {
      int distance = Integer.MAX_VALUE;
      int size = this.scrapViews.size();
      View nearest = null;
      int index = 0;

      for(int best = distance; index < size; ++index) {
         View view = ((ViewHolder)this.scrapViews.get(index)).itemView;
         ChildLayoutParams params = (ChildLayoutParams)view.getLayoutParams();
         // ignored is the view just handed out, so it is never chosen as its own successor;
         // removed views are skipped.
         if (view != ignored && !params.behavior.isRemoved()) {
            // Example with currentPosition 5, direction 1 and scrap positions 4, 8, 6: distances
            // are -1, 3, 1, so 6 wins. With direction -1 the distances are 1, -3, -1, so 4 wins.
            distance = (params.behavior.getPosition() - this.currentPosition) * this.direction;
            if (distance >= 0 && distance < best) {
               nearest = view;
               best = distance;
               // A distance of 0 cannot be beaten, so the scan stops early.
               if (distance == 0) {
                  break;
               }
            }
         }
      }

      if (nearest == null) {
			// -1 marks that no scrap view lies ahead in the current direction.
			this.currentPosition = -1;
      } else {
			distance = ((ChildLayoutParams)nearest.getLayoutParams()).behavior.getPosition();
			this.currentPosition = distance;
      }

   }

   public final View getViewForPosition(Recycler recycler) {
      View result;
      if (this.scrapViews != null) {
         int size = this.scrapViews.size();

         for(int index = 0; index < size; ++index) {
            View view = ((ViewHolder)this.scrapViews.get(index)).itemView;
            ChildLayoutParams params = (ChildLayoutParams)view.getLayoutParams();
            if (!params.behavior.isRemoved() && this.currentPosition == params.behavior.getPosition()) {
               this.updateNearestPosition(view);
               return view;
            }
         }

         // With a scrap list but no match, the Recycler is not asked and null is returned.
         result = null;
      } else {
         result = recycler.getViewForPosition(this.currentPosition);
         this.currentPosition += this.direction;
      }

      return result;
   }
}
