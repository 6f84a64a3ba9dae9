/*
 * Four screen orientations, each with a rotation in degrees: LANDSCAPE is 270 and
 * REVERSE_LANDSCAPE is 90. isPortrait accepts only PORTRAIT and REVERSE_PORTRAIT.
 */
package unnamed;

public enum ScreenOrientation {
   PORTRAIT(0),
   LANDSCAPE(270),
   REVERSE_LANDSCAPE(90),
   REVERSE_PORTRAIT(180);

   public final int degrees;

   ScreenOrientation(int degrees){
      this.degrees = degrees;
   }

   public static boolean isPortrait(ScreenOrientation orientation) {
      return orientation == PORTRAIT || orientation == REVERSE_PORTRAIT;
   }

}
