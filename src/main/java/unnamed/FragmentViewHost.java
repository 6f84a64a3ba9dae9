/*
 * Looks up views inside a fragment's view hierarchy and reports whether that hierarchy currently
 * exists.
 */
package unnamed;

import android.view.View;

public final class FragmentViewHost extends PanoRenderer {
   public final Fragment fragment;

   public FragmentViewHost(Fragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final View findView(int viewId) {
      Fragment frag = this.fragment;
      View view = frag.mView;
      if (view != null) {
         return view.findViewById(viewId);
      } else {
         // isActive makes the same mView null check, so it tells beforehand whether this throws.
         throw new IllegalStateException("Fragment " + frag + " does not have a view");
      }
   }

   @Override
   public final boolean isActive() {
      return this.fragment.mView != null;
   }
}
