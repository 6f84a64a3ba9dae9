/*
 * Queues a SignOutResult for asynchronous handling by posting a message to the API client's
 * registry handler, returning the same result at once.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultDispatcher {
    /**
     * Weak-keyed set: an entry disappears once its object is garbage collected.
     */
    public static final Set liveInstances = Collections.newSetFromMap(new WeakHashMap());
    public final ApiClient apiClient;

    public PendingResultDispatcher(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public final SignOutResult enqueue(SignOutResult result) {
        // alwaysSet stays true once true; otherwise it takes the Boolean from BasePendingResult.w.
        result.alwaysSet = result.alwaysSet || ((Boolean) BasePendingResult.w.get()).booleanValue();
        ApiClient client = this.apiClient;
        ClientRegistry clientRegistry = client.clientRegistry;
        PendingResultCallback pendingResultCallback = new PendingResultCallback(result);
        // The message records the registry's sequence value at enqueue time and is sent with code
        // 4.
        ApiCallMessage message = new ApiCallMessage(pendingResultCallback, clientRegistry.sequence.get(), client);
        Handler handler = clientRegistry.handler;
        handler.sendMessage(handler.obtainMessage(4, message));
        return result;
    }
}
