/*
 * Makes a BaseTask Copyable by having clone return the inherited cloneNode result.
 */
package unnamed;

public final class CloneableLeaf extends BaseTask implements Copyable {
   @Override
   public final Object clone() {
      return super.cloneNode();
   }

   public CloneableLeaf(AbstractBase base) {
      super(base);
   }
}
