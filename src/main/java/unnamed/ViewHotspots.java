/*
 * Forwards a touch point to View.drawableHotspotChanged so the view's drawables can place their
 * hotspot there.
 */
package unnamed;

import android.view.View;

public abstract class ViewHotspots {
   public static void setHotspot(View view, float x, float y) {
      view.drawableHotspotChanged(x, y);
   }
}
