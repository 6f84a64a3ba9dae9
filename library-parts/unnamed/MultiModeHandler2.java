// Library code that R8 had merged into src/main/java/unnamed/MultiModeHandler2.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// MultiModeHandler2.java, first commit lines 55-100
   public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
   }

   @Override
   public Object getValue() {
      // This always throws. Callers must not read a value through this type.
      throw new IllegalStateException();
   }

   /**
    * Pushes radius and padding flags into the card background, then recomputes the insets from the
    * updated drawable.
    */
   public void updateCardPadding(MultiRoleHolder cardState, float radius) {
      CardBackgroundDrawable drawable = (CardBackgroundDrawable)cardState.primary;
      CardViewConfig config = (CardViewConfig)cardState.secondary;
      boolean useCompatPadding = config.getUseCompatPadding();
      boolean preventCornerOverlap = config.getPreventCornerOverlap();
      // The drawable is only rebuilt and redrawn when something changed, so repeated calls with
      // equal values cost nothing.
      if (radius != drawable.radius || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
         drawable.radius = radius;
         drawable.useCompatPadding = useCompatPadding;
         drawable.preventCornerOverlap = preventCornerOverlap;
         drawable.updateBounds(null);
         drawable.invalidateSelf();
      }

      if (!config.getUseCompatPadding()) {
         cardState.setInsets(0, 0, 0, 0);
      } else {
         // The radius and shadow size are read back after the update above, so the insets match
         // the new values.
         Drawable background = (Drawable)cardState.primary;
         float cv = ((CardBackgroundDrawable)background).radius;
         float ms = ((CardBackgroundDrawable)background).shadowSize;
         // Rounded up so a fractional shadow still gets a whole pixel, for example 2.3 becomes 3.
         // Horizontal and vertical insets use different formulas.
         int hPadding = (int)Math.ceil(Drawables.computeOffset(cv, ms, config.getPreventCornerOverlap()));
         int vPadding = (int)Math.ceil(Drawables.computeSize(cv, ms, config.getPreventCornerOverlap()));
         cardState.setInsets(hPadding, vPadding, hPadding, vPadding);
      }
   }

   @Override
   public void onRefreshFailed(ErrorResult error) {

// MultiModeHandler2.java, first commit lines 128-132
   }

   @Override
   public boolean onSubMenuSelected(MenuBuilder subMenu) {
      return false;
