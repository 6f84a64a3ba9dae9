package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class CloseableRegistry {
   public final HashMap entries = new HashMap();
   public final LinkedHashSet closeables = new LinkedHashSet();

   // Closes the object if it is Closeable; I/O failures are rethrown unchecked
   public static void closeQuietly(Object object) {
      if (object instanceof Closeable) {
         try {
            ((Closeable)object).close();
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
      }
   }

   public void onCleared() {
   }
}
