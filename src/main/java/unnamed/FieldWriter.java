/*
 * Writes one value to a ValueWriter, picking the call from the kind fixed at construction. Kind 0
 * casts the value to String and calls writeString; any other kind casts it to Boolean and calls
 * writeBoolean.
 */
package unnamed;

import java.io.IOException;

public final class FieldWriter implements ObjectWriter {
   public final int kind;

   public FieldWriter(int kind) {
      this.kind = kind;
   }

   @Override
   public final void write(Object value, Object writer) throws IOException {
      // A value of the wrong type for the kind fails with ClassCastException at the cast.
      switch(this.kind) {
      case 0:
         String text = (String)value;
         ((ValueWriter)writer).writeString(text);
         return;
      default:
         Boolean flag = (Boolean)value;
         ((ValueWriter)writer).writeBoolean(flag);
      }
   }
}
