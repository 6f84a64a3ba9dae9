/*
 * Wraps a sign-out pending result as a call stage run against a service client. doExecute runs the
 * result's execute. A RemoteException becomes status 8 on the result; a DeadObjectException does
 * the same and is rethrown. Any RuntimeException goes to onException, which reports status 10.
 * onSetResult records the result in the bounds' map and attaches a ResultNotifier.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

public final class PendingResultCallback extends CaptureStage {
    public final SignOutResult pendingResult;
    public PendingResultCallback(SignOutResult pendingResult) {
        super(1);
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onFailure(Status status) {
        try {
            pendingResult.deliver(status);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public final void onException(Exception e) {
        // The message joins class name and text. For example, a NullPointerException with message
        // x gives "NullPointerException: x", and a null message prints as "null".
        Status status = new Status(10, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage(), null, null);
        try {
            pendingResult.deliver(status);
        } catch (IllegalStateException e1) {
        }
    }

    @Override
    public final void doExecute(CaptureParams captureParams) throws DeadObjectException {
        try {
            {
                SignOutResult basePendingResult = pendingResult;
                ServiceClient serviceClient = captureParams.client;
                try {
                    basePendingResult.execute(serviceClient);
                    return;
                } catch(DeadObjectException e) {
                    basePendingResult.deliver(new Status(8, e.getLocalizedMessage(), null, null));
                    // The status is delivered first, then the exception is rethrown so the caller
                    // sees the dead connection.
                    throw e;
                } catch(RemoteException e) {
                    basePendingResult.deliver(new Status(8, e.getLocalizedMessage(), null, null));
                    return;
                }
            }
        } catch (RuntimeException e) {
            onException(e);
        }
    }

    @Override
    public final void onSetResult(AnimationBounds animationBounds, boolean bool) {
        Map map = (Map) animationBounds.resultMap;
        BasePendingResult pendingResult = this.pendingResult;
        // The boolean is stored with the result instance as its key.
        map.put(pendingResult, bool);
        pendingResult.addStatusListener(new ResultNotifier(animationBounds, pendingResult));
    }
}
