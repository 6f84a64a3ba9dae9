/*
 * Declares one abstract step, copyInto, which takes a Cloneable target; each subclass decides what
 * it does.
 */
package unnamed;

public abstract class Copier {
   public abstract void copyInto(Cloneable target);
}
