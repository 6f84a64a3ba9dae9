/*
 * Computes the color a surface should show at a given elevation, using theme attributes and
 * display density read once in the constructor. overlayWithElevation changes only colors whose
 * opaque form equals the theme surface color, and only when the overlay flag is on. It converts
 * elevation from pixels to dp, maps that to an overlay fraction, blends in the overlay color, may
 * layer a faint accent on top, and then restores the input color's alpha.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.lanlaren.gcam.R;

/** Calculates the color of an elevated surface. */
public final class ElevationOverlayProvider {

  public final boolean overlayEnabled;

  public final int overlayColor;

  public final int accentColor;

  public final int surfaceColor;

  public final float displayDensity;

  public ElevationOverlayProvider(Context context) {
    // Load all of the theme attributes needed for the overlay calculation using this context's
    // theming.
    boolean overlayEnabled = Checks.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    int overlayColor = ActivityUtils.resolveColor(R.attr.elevationOverlayColor, Color.TRANSPARENT, context);
    int accentColor = ActivityUtils.resolveColor(R.attr.elevationOverlayAccentColor, Color.TRANSPARENT, context);
    int surfaceColor = ActivityUtils.resolveColor(R.attr.colorSurface, Color.TRANSPARENT, context);
    float displayDensity = context.getResources().getDisplayMetrics().density;
    this.overlayEnabled = overlayEnabled;
    this.overlayColor = overlayColor;
    this.accentColor = accentColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }

  public final int overlayWithElevation(int color, float elevationAmount) {
    // The comparison uses an opaque copy, so a surface color with any alpha still matches.
    if (overlayEnabled && XyzColorUtils.setAlphaComponent(color, 255) == surfaceColor) {
      float overlayAlphaPercent = 0;
      // A zero or negative density or elevation leaves the fraction at zero, which also skips the
      // accent layer below.
      if (!(displayDensity <= 0) && !(elevationAmount <= 0)) {
        float dp = elevationAmount / displayDensity;
        // For example, 8 px at density 2 is 4 dp; log1p(4) is about 1.61, so alphaValue is about
        // 9.24 and the fraction is about 0.092.
        float alphaValue = 4.5f * (float) Math.log1p(dp) + 2f;
        overlayAlphaPercent = Math.min(alphaValue / 100f, 1f);
      }
      int originalAlpha = Color.alpha(color);
      int foregroundColor =
          ActivityUtils.blendColors(
              XyzColorUtils.setAlphaComponent(color, 255), overlayAlphaPercent, overlayColor);
      // An accent color of 0 is the transparent default used when the theme attribute is unset, so
      // no accent is drawn.
      if (overlayAlphaPercent > 0 && accentColor != 0) {
        foregroundColor =
            XyzColorUtils.compositeColors(
                XyzColorUtils.setAlphaComponent(accentColor, ACCENT_OVERLAY_ALPHA), foregroundColor);
      }
      // reset the alpha value to the original alpha.
      int backgroundColor = XyzColorUtils.setAlphaComponent(foregroundColor, originalAlpha);
      return backgroundColor;
    }
    return color;
  }

  // Alpha of the accent color layered over an elevated surface.
  public static final int ACCENT_OVERLAY_ALPHA = (int) Math.round(255 * 0.02);
}
