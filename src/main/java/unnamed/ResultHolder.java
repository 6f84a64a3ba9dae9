/*
 * Serializable result whose value and success flag subclasses supply.
 */
package unnamed;

import java.io.Serializable;

public abstract class ResultHolder implements Serializable {
   public abstract Object getValue();

   public abstract boolean isSuccessful();
}
