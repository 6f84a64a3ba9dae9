/*
 * A runnable that clears one reference on an ActiveFocusState: role 0 nulls primaryTarget, and any
 * other role nulls secondaryTarget.
 */
package unnamed;

public final class ClearFieldAction implements Action {
   public final int role;
   public final ActiveFocusState owner;

   public ClearFieldAction(ActiveFocusState owner, int role) {
      this.role = role;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.role) {
      case 0:
         this.owner.primaryTarget = null;
         break;
      default:
         this.owner.secondaryTarget = null;
      }

   }
}
