/*
 * Ties one activity-result key to a lifecycle. On start it registers the launcher and contract
 * under the key and delivers any result that arrived earlier. That covers both the in-memory
 * pending value and one restored from saved state. On stop it removes the live entry, and on
 * destroy it unregisters the key from the registry.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LifecycleObserverBinding implements StateObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultLauncher launcher;
    public final PanoRenderer contract;

    public LifecycleObserverBinding(ResultRegistry registry1, String key1, ResultLauncher launcher1, PanoRenderer contract1) {
        this.registry = registry1;
        this.key = key1;
        this.launcher = launcher1;
        this.contract = contract1;
    }

    @Override
    public final void onStateChanged(Lifecycle source, LifecycleEvent event) {
        ResultRegistry registry1 = this.registry;
        Map map = registry1.entries;
        String key1 = this.key;
        if (LifecycleEvent.ON_START == event) {
            Bundle savedState = registry1.savedState;
            ResultLauncher launcher2 = this.launcher;
            PanoRenderer contract1 = this.contract;
            LinkedHashMap pending = registry1.pendingResults;
            map.put(key1, new LauncherEntry(launcher2, contract1));
            if (pending.containsKey(key1)) {
                // Pending values go to the launcher as they are. The saved result below is first
                // passed through the contract's onActivityResult with its request code.
                Object pendingResult = pending.get(key1);
                pending.remove(key1);
                launcher2.dispatch(pendingResult);
            }
            SavedResult savedResult = (SavedResult)Breadcrumbs.read(savedState, key1);
            if (savedResult != null) {
                // Each stored result is removed before dispatch, so it is delivered at most once.
                savedState.remove(key1);
                Object object = contract1.onActivityResult(savedResult.payload, savedResult.requestCode);
                launcher2.dispatch(object);
            }
        } else {
            // Stop only drops the live entry and returns. Destroy also unregisters the key.
            if (LifecycleEvent.ON_STOP == event) {
                map.remove(key1);
                return;
            }
            if (LifecycleEvent.ON_DESTROY == event) {
                registry1.unregister(key1);
            }
        }
    }
}
