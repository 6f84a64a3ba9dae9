/*
 * Forwards its dispatcher to BasePendingResult, and its G override returns the incoming Status
 * object itself as the HasStatus result.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * 直接以 Status 作为结果的 PendingResult
 */
public final class StatusPendingResult extends BasePendingResult {

    @Override
    public final HasStatus G(Status status) {
        return status;
    }

    public StatusPendingResult(PendingResultDispatcher dispatcher) {
        super(dispatcher);
    }
}
