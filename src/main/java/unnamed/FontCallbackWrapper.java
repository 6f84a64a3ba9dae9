/*
 * Wraps a font-loading callback. On success it first applies the typeface to the TextPaint through
 * the FontStyleApplier and only then forwards onLoaded, so the wrapped callback sees the paint
 * already updated. Failures pass straight through with their reason code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontCallbackWrapper extends Checks {
   public final FontStyleApplier applier;
   public final Context context;
   public final TextPaint textPaint;
   public final Checks callback;

   public FontCallbackWrapper(FontStyleApplier ref, Context context, TextPaint textPaint, Checks callback) {
      this.applier = ref;
      this.context = context;
      this.textPaint = textPaint;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int reason) {
      this.callback.onFailed(reason);
   }

   @Override
   public final void onLoaded(Typeface typeface, boolean immediate) {
      this.applier.applyTypeface(this.context, this.textPaint, typeface);
      this.callback.onLoaded(typeface, immediate);
   }
}
