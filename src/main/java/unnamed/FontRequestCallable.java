/*
 * A Callable that fetches fonts from FontProvider for a name, context and style. Type 0 wraps a
 * single FontQuery in a one-element unmodifiable list. Any other type passes the argument through
 * as an ArrayList and turns any Throwable into a FontResult with code -3, so callers get a result
 * object instead of an exception.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FontRequestCallable implements Callable {
   public final int type;
   public final String name;
   public final Context context;
   public final Object argument;
   public final int style;

   public FontRequestCallable(String str, Context context, Object arg, int style, int type) {
      this.type = type;
      this.name = str;
      this.context = context;
      this.argument = arg;
      this.style = style;
   }

   @Override
   public final Object call() {
      switch(this.type) {
      case 0:
         Object[] requests = new Object[]{(FontQuery)this.argument};
         ArrayList list = new ArrayList(1);
         Object request = requests[0];
         // A null query throws NullPointerException here, and type 0 has no catch, so this and any
         // fetch failure reach the caller.
         Objects.requireNonNull(request);
         list.add(request);

         List payload = Collections.unmodifiableList(list);
         return FontProvider.fetchFonts(this.name, this.context, (List)payload, this.style);
      default:
         Object fontResult;
         try {
            fontResult = FontProvider.fetchFonts(this.name, this.context, (ArrayList)this.argument, this.style);
         } catch (Throwable error) {
            fontResult = new FontResult(-3);
         }

         return fontResult;
      }
   }
}
