/*
 * Editable factory that wraps new text in a ClassEditable when the static targetClass is set, and
 * builds the platform default Editable otherwise.
 */
package unnamed;

import android.text.Editable;

public final class EditableWrapperFactory extends Editable.Factory {
   public static volatile EditableWrapperFactory instance;
   public static final Object LOCK = new Object();
   public static Class targetClass;

   @Override
   public final Editable newEditable(CharSequence source) {
      // Reading the field once into a local means the null check and the construction use the same
      // class.
      Class targetClass = EditableWrapperFactory.targetClass;
      return (Editable)(targetClass != null ? new ClassEditable(targetClass, source) : super.newEditable(source));
   }
}
