/*
 * Holds one FrameSource reference in a final field set at construction.
 */
package unnamed;

public final class FrameWrapper {
   public final FrameSource source;

   public FrameWrapper(FrameSource source) {
      this.source = source;
   }
}
