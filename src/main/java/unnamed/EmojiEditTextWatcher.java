/*
 * Runs the text of an EditText through the shared ComponentFactory as it is edited. onTextChanged
 * processes only the changed range when the factory's load state is 1. For states 0 and 3 it
 * registers a WeakTargetTask for the EditText as an init callback instead, and it ignores other
 * states. restoreSelection processes the whole editable for state 1 and then puts back the
 * selection it read beforehand. The enabled flag and edit mode both switch the watcher off.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiEditTextWatcher implements TextWatcher {
   public final EditText editText;
   public boolean enabled;
   public WeakTargetTask initCallback;

   public EmojiEditTextWatcher(EditText editText) {
      this.editText = editText;
      this.enabled = true;
   }

   public static void restoreSelection(EditText editText, int loadState) {
      if (loadState == 1) {
         if (editText != null && editText.isAttachedToWindow()) {
            Editable editableText = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            ComponentFactory factory = ComponentFactory.get();
            int length = 0;
            if (editableText != null) {
               length = editableText.length();
            }

            factory.process(editableText, 0, length);
            // If both ends were valid they are restored together. If only one end is non-negative,
            // the selection collapses to that end. If neither is, the selection is left as
            // processing left it.
            if (selectionStart >= 0 && selectionEnd >= 0) {
               Selection.setSelection(editableText, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
               Selection.setSelection(editableText, selectionStart);
            } else if (selectionEnd >= 0) {
               Selection.setSelection(editableText, selectionEnd);
            }

         }
      }
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      EditText editText = this.editText;
      if (!editText.isInEditMode() && this.enabled) {
         if (ComponentFactory.instance != null) {
            // Only insertions or same-length replacements in a Spannable are processed, so
            // deletions (before > count) are skipped.
            if (before <= count && charSequence instanceof Spannable) {
               int loadState = ComponentFactory.get().getLoadState();
               if (loadState != 0) {
                  if (loadState == 1) {
                     Spannable spannable = (Spannable)charSequence;
                     // The processed range runs from start to start+count. For example, typing 2
                     // characters at index 5 processes 5 to 7.
                     ComponentFactory.get().process(spannable, start, count + start);
                     return;
                  }

                  if (loadState != 3) {
                     return;
                  }
               }

               // Not loaded yet: reprocess once initialization completes
               ComponentFactory factory = ComponentFactory.get();
               if (this.initCallback == null) {
                  this.initCallback = new WeakTargetTask(editText);
               }

               factory.registerInitCallback(this.initCallback);
            }

         }
      }
   }
}
