/*
 * Transition listener adapter base that adds a mutable long timestamp.
 */
package unnamed;

import androidx.transition.TransitionListenerAdapter;

public abstract class TimedItem extends TransitionListenerAdapter {
   public long timestamp;

   public TimedItem() {
      super();
   }
}
