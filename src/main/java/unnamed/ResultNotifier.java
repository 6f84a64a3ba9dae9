/*
 * Reacts to a Status in one of two modes chosen by the constructor. Mode 0 removes a
 * BasePendingResult from its owner's pendingResults map. Mode 1 completes the owner's task either
 * with a null result or with the exception StatusConverter builds from the status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ResultNotifier {
    public final int kind;
    public final CameraDiagnostics target;
    public final Object owner;

    public ResultNotifier(AnimationBounds animationBounds, BasePendingResult basePendingResult) {
        this.kind = 0;
        this.owner = animationBounds;
        this.target = basePendingResult;
    }

    public ResultNotifier(CameraDiagnostics cameraDiagnostics, TaskCompletion taskCompletion, VideoStreamConfigModule videoStreamConfigModule) {
        this.kind = 1;
        this.target = cameraDiagnostics;
        this.owner = taskCompletion;
    }

    public final void onStatus(Status status) {
        switch (this.kind) {
            case 0:
                ((Map) ((AnimationBounds) this.owner).pendingResults).remove((BasePendingResult) this.target);
                return;
            default:
                // A c of zero or less takes the success path; any positive c goes straight to the
                // exception branch below.
                if (status.c <= 0) {
                    BasePendingResult basePendingResult = (BasePendingResult) this.target;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    CameraUtils.checkState("Result has already been consumed.", !basePendingResult.t);
                    try {
                        // The zero timeout makes the wait return at once, so this callback never
                        // blocks on the pending result.
                        if (!basePendingResult.o.await(0L, timeUnit)) {
                            basePendingResult.H(Status.j);
                        }
                    } catch (InterruptedException unused) {
                        basePendingResult.H(Status.h);
                    }
                    CameraUtils.checkState("Result is not ready.", basePendingResult.I());
                    HasStatus hasStatus;
                    // t is tested and then set to true inside one synchronized block, so a second
                    // caller that reaches it afterwards fails the check instead of taking r again.
                    synchronized (basePendingResult.n) {
                        CameraUtils.checkState("Result has already been consumed.", !basePendingResult.t);
                        CameraUtils.checkState("Result is not ready.", basePendingResult.I());
                        hasStatus = basePendingResult.r;
                        basePendingResult.r = null;
                        basePendingResult.t = true;
                    }
                    if (basePendingResult.q.getAndSet(null) == null) {
                        CameraUtils.checkNotNull(hasStatus);
                        ((TaskCompletion) this.owner).task.setResult(null);
                        return;
                    }
                    throw new ClassCastException();
                }
                TaskCompletion taskCompletion = (TaskCompletion) this.owner;
                StatusException statusException = StatusConverter.toException(status);
                taskCompletion.task.setException(statusException);
                return;
        }
    }
}
