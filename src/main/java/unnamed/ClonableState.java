/*
 * A BaseTask over a CaptureProcessor whose clone() returns makeCopy() instead of Object's default
 * field copy.
 */
package unnamed;

public final class ClonableState extends BaseTask implements Copyable {
   @Override
   public final Object clone() {
      return this.makeCopy();
   }

   public ClonableState(CaptureProcessor processor) {
      super(processor);
   }
}
