/*
 * For kind 0, detaching clears the long-click listener on the host and on its icon button; other
 * kinds do nothing on detach.
 */
package unnamed;

public final class PasswordEndIconHelper extends fr {
   public final int kind;

   public PasswordEndIconHelper(ResourceContext owner, int kind) {
      super(owner);
      this.kind = kind;
   }

   @Override
   public void onDetach() {
      switch(this.kind) {
      case 0:
         this.host.longClickListener = null;
         this.host.iconButton.setOnLongClickListener(null);
         DebugDump.setLongClickListener(this.host.iconButton, null);
      default:
      }
   }
}
