/*
 * Supplies a per-thread Random from a ThreadLocalDefault. The null check fails fast if the
 * thread-local yields null.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
   public final ThreadLocalDefault threadLocal = new ThreadLocalDefault(0);

   @Override
   public final Random getRandom() {
      Object value = this.threadLocal.get();
      DngUtils.checkNotNullExpression(value, "get(...)");
      return (Random)value;
   }
}
