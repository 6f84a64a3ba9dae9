/*
 * Passes view focus changes to one of two end-icon delegates, chosen by mode.
 */
package unnamed;

import android.view.View;

/** Forwards focus changes to an {@link EndIconDelegate}. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
   public final int mode;
   public final EndIconDelegate target;

   public FocusChangeListener(EndIconDelegate target, int i) {
      this.mode = i;
      this.target = target;
   }

   @Override
   public void onFocusChange(View view, boolean z) {
      switch(this.mode) {
         case 0:
            // Mode 0 ignores the focus value and only recomputes whether the icon is needed.
            IconToggleDelegate holder = (IconToggleDelegate) this.target;
            holder.updateIcon(holder.isIconNeeded());
            break;
         default:
            FadeHolder holder2 = (FadeHolder) this.target;
            holder2.hasFocus = z;
            holder2.refreshState();
            // In mode 1, losing focus also unchecks the icon and clears the dirty flag after the
            // state is refreshed.
            if (!z) {
               holder2.setIconChecked(false);
               holder2.dirty = false;
            }
            break;
      }
   }
}
