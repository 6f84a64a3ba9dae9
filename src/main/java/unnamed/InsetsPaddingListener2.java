/*
 * Applies window insets as padding. The top container gets its base top padding plus the top
 * inset, and the bottom container gets its base side paddings plus the side insets. Its bottom
 * padding is the base plus a fixed 48dp. Insets are taken only from the navigation bars and the
 * display cutout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.lanlaren.gcam.app.CameraActivity;

public final class InsetsPaddingListener2 implements OnApplyWindowInsetsListener {
   public final CameraActivity activity;
   public final LinearLayout container;
   public final int leftPadding;
   public final int rightPadding;
   public final View topContainer;
   public final int topPadding;
   public final int bottomPadding;

   public InsetsPaddingListener2(CameraActivity activity, View topContainer, int topPadding, LinearLayout container, int leftPadding, int rightPadding, int bottomPadding) {
      this.activity = activity;
      this.topContainer = topContainer;
      this.topPadding = topPadding;
      this.container = container;
      this.leftPadding = leftPadding;
      this.rightPadding = rightPadding;
      this.bottomPadding = bottomPadding;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      int defaultMode = CameraActivity.DEFAULT_FLAGS;
      Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());
      View top = this.topContainer;
      if(top != null) {
         // Padding is built from the stored base values, so repeated inset passes do not add up;
         // the other three sides are kept.
         top.setPadding(top.getPaddingLeft(), this.topPadding + systemInsets.top, top.getPaddingRight(), top.getPaddingBottom());
      }

      // Extra bottom space of 48dp.
      int extraBottom = Math.round(48.0F * this.activity.getResources().getDisplayMetrics().density);
      View bottom = this.container;
      if(bottom != null) {
         // The bottom inset is not used here; at density 2.75 the extra space is 48 * 2.75 = 132
         // px.
         bottom.setPadding(this.leftPadding + systemInsets.left, bottom.getPaddingTop(), this.rightPadding + systemInsets.right, this.bottomPadding + extraBottom);
      }

      // The insets are returned unconsumed, so child views still receive them.
      return insets;
   }
}
