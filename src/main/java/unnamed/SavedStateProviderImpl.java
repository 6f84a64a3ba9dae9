/*
 * Builds a saved-state Bundle: saveState starts from a fresh Bundle, copies pendingState into it
 * when present, walks the entries of a store created lazily through storeHolder, and clears
 * restored before returning.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

/**
 * 和保存恢复相关：保存时输出包含待恢复状态的 Bundle。
 */
public final class SavedStateProviderImpl implements Saveable {

    public final AppConfig savedStateRegistry;
    public final LazyValue storeHolder;
    public Bundle pendingState;

    /**
     * 标志恢复已执行
     */
    public boolean restored;

    public SavedStateProviderImpl(AppConfig savedStateRegistry, fy0 storeOwner) {
        DngUtils.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        this.savedStateRegistry = savedStateRegistry;
        ki ViewModelProviderKt = new ki(storeOwner, 3);
        // The store is not built here; LazyValue creates it on the first getStore() call.
        this.storeHolder = new LazyValue(ViewModelProviderKt);
    }


    @Override
    public final Bundle saveState() {
        Bundle savedInstanceState = new Bundle();

        Bundle pending = this.pendingState;
        if (pending != null) {
            // putAll copies into the new Bundle and leaves pendingState itself as it was; a null
            // pendingState yields an empty Bundle.
            savedInstanceState.putAll(pending);
        }

        Iterator viewModelStoreEntries = this.getStore().entries2.entrySet().iterator();
        if (viewModelStoreEntries.hasNext()) {
            Map.Entry entry = (Map.Entry) viewModelStoreEntries.next();
            String key = (String) entry.getKey();
            ((ok0) entry.getValue()).getClass();
            throw null;
        }

        this.restored = false;
        return savedInstanceState;
    }


    public final OrderedStore getStore() {
        // Casts the lazy value to OrderedStore, so any other type throws ClassCastException.
        return (OrderedStore) this.storeHolder.getValue();
    }
}
