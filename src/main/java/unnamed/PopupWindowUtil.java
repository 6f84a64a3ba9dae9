/*
 * Forwards the flag to setTouchModal, and a null popup throws NullPointerException.
 */
package unnamed;

import android.widget.PopupWindow;

/** 薄包装 PopupWindow.setTouchModal。 */
public abstract class PopupWindowUtil {
  public static void setTouchModal(PopupWindow popup, boolean modal) {
    popup.setTouchModal(modal);
  }
}
