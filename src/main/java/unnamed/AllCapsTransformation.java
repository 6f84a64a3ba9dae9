/*
 * Shows a view's text upper-cased in mLocale's locale, leaving the source text unchanged.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
   public Locale mLocale;

   @Override
   public final CharSequence getTransformation(CharSequence source, View view) {
      // A null source stays null; other text goes through toString, dropping any spans.
      return source != null ? source.toString().toUpperCase(mLocale) : null;
   }

   @Override
   public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
   }
}
