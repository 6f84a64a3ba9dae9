/*
 * Once the popup is dismissed, removes its global-layout listener from the menu's anchor view, so
 * that listener stops running for a popup that is gone.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public final LayoutListenerDispatcher layoutListener;
   public final PopupMenuPopup menu;


   public PopupDismissListener(PopupMenuPopup menu, LayoutListenerDispatcher listener) {
      this.menu = menu;
      this.layoutListener = listener;
   }

   @Override
   public final void onDismiss() {
      ViewTreeObserver observer = this.menu.anchorView.getViewTreeObserver();
      if (observer != null) {
         observer.removeGlobalOnLayoutListener(this.layoutListener);
      }
   }
}
