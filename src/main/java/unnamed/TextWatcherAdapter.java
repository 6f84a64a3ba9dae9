/*
 * A TextWatcher that forwards edit events to one of two targets, chosen by type. Type 0 treats
 * target as a ResourceContext and notifies its end-icon delegate before and after each change. Any
 * other type runs the target as a TextChangeTask after each change only.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextWatcherAdapter implements TextWatcher {
   public final int type;
   public final Object target;

   public TextWatcherAdapter(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   private final void noopBefore(int start, int count, int after, CharSequence text) {
   }

   private final void noopDuring(int start, int count, int after, CharSequence text) {
   }

   private final void noopAfter(int start, int count, int after, CharSequence text) {
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // The cast matches the type, so a target of the wrong class throws ClassCastException here.
      switch(this.type) {
      case 0:
         ((ResourceContext)this.target).getEndIconDelegate().afterEditTextChanged();
         break;
      default:
         ((TextChangeTask)this.target).run();
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
      // Only type 0 reacts before a change; case 0 falls into the empty default, which does
      // nothing.
      switch(this.type) {
      case 0:
         ((ResourceContext)this.target).getEndIconDelegate().beforeEditTextChanged();
      default:
      }
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
