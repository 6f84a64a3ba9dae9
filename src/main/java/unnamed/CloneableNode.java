/*
 * A Copyable BaseTask whose clone returns whatever the inherited cloneNode produces.
 */
package unnamed;

public final class CloneableNode extends BaseTask implements Copyable {
   @Override
   public final Object clone() {
      return super.cloneNode();
   }

   public CloneableNode(AbstractBase base) {
      super(base);
   }
}
