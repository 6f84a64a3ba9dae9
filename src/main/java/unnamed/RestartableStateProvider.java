/*
 * Saveable with two modes fixed by the constructor. Kind 0 keeps an ActivityBase and saves an
 * empty Bundle after calling getLifecycleSupport. Kind 1 keeps its own LinkedHashSet and registers
 * itself with the AppConfig under androidx.savedstate.Restarter. It saves the set's entries, in
 * insertion order, as the classes_to_restore list.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class RestartableStateProvider implements Saveable {
	/**
	 * An ActivityBase for kind 0 and a LinkedHashSet for kind 1; saveState casts according to
	 * kind.
	 */
	public final Object source;
	public final int kind;

	public RestartableStateProvider(ActivityBase registry) {
		this.kind = 0;
		this.source = registry;
	}

   public RestartableStateProvider(AppConfig registry) {
      this.kind = 1;
      this.source = new LinkedHashSet();
      registry.registerProvider("androidx.savedstate.Restarter", this);
   }

   @Override
   public final Bundle saveState() {
      switch(this.kind) {
      case 0:
         Bundle state = new Bundle();
         ((ActivityBase)this.source).getLifecycleSupport();
         return state;
      default:
         Bundle restartState = new Bundle();
			restartState.putStringArrayList("classes_to_restore", new ArrayList<>((LinkedHashSet)this.source));
         return restartState;
      }
   }
}
