/*
 * Runs one of three actions on a fragment operation and its store, chosen by type. Type 0 applies
 * the operation's container changes. Type 1 moves the fragment's view to the operation's final
 * state if the operation is still pending. Any other type removes the operation from both the
 * pending and running lists.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class OperationRunnable implements Runnable {
   public final int type;
   public final FragmentStore controller;
   public final FragmentOperation operation;

   public OperationRunnable(FragmentStore controller, FragmentOperation operation, int type) {
      this.type = type;
      this.controller = controller;
      this.operation = operation;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         FragmentStore owner = this.controller;
         String name = "this$0";
         // Both references are null-checked by name before use, so a missing store or operation
         // fails here rather than inside applyContainerChanges.
         DngUtils.checkParameterNotNull(owner, name);
         FragmentOperation pending = this.operation;
         name = "$operation";
         DngUtils.checkParameterNotNull(pending, name);
         owner.applyContainerChanges(pending);
         break;
      case 1:
         FragmentStore store = this.controller;
         ArrayList pendingOperations = store.pendingOperations;
         FragmentOperation current = this.operation;
         // Skips the state change once the operation has left the pending list; the fragment must
         // then have a non-null view or the check throws.
         if (pendingOperations.contains(current)) {
            int finalState = current.finalState;
            View view = current.fragment.mView;
            DngUtils.checkNotNullExpression(view, "operation.fragment.mView");
            FormatUtils.applyState(finalState, view, store.container);
         }
         break;
      default:
         // Removing an operation that is absent from either list has no effect.
         store = this.controller;
         store.pendingOperations.remove(this.operation);
         store.runningOperations.remove(this.operation);
      }
   }
}
