/*
 * Counts passive autofocus results to decide when focus has settled, and drives a focus-ring
 * animation for the AF region. Each FocusTransition first updates shared counters under the
 * focusState lock. Then, if the new state carries an AF region, its centre (mirrored if requested)
 * is used to start, move or release a scan animation. When AF newly enters PASSIVE_SCAN, a ring
 * animation starts and a scanFuture is created. A callback runs on the executor once both that
 * animation and scanFuture have completed. Entering the settled state completes scanFuture.
 */
package unnamed;

import android.graphics.PointF;

import com.lanlaren.gcam.ui.focus.FocusRingView;

import java.util.concurrent.CompletableFuture;

public final class FacePassiveFocusController implements Consumer3 {
    
    /**
     * Guarded by its own monitor: second counts every result, first counts consecutive
     * PASSIVE_FOCUSED results, limit holds the settle state (1 at start, later 2 or 3), and format
     * keeps the value of second at the last entry into state 3.
     */
    public final IntQuad focusState = new IntQuad();
    public final FocusRingHolder focusRing;
    public final MainThreadExecutor executor;
    public final ZeroCheckCondition mirrorCheck;
    
    /**
     * Non-null while a scan waits for the settled signal; it stops a new scan from starting and
     * lets later results move the ring.
     */
    public CompletableFuture<Boolean> scanFuture = null;
    public FocusAnimation scanAnimation = null;
    public FocusAnimation pendingAnimation = null;
    
    public FacePassiveFocusController(
            FocusRingView focusRing,
            MainThreadExecutor executor,
            ZeroCheckCondition mirrorCheck) {
        synchronized (focusState) {
            focusState.limit = 1;
            focusState.first = 0;
            focusState.second = 0;
            focusState.format = 0;
        }
        this.focusRing = focusRing;
        this.executor = executor;
        this.mirrorCheck = mirrorCheck;
    }
    
    @Override
    public final void accept(Object obj) {
        FocusTransition transition = (FocusTransition) obj;
        
        boolean isConverged = transition.to.afState == AfMode2.PASSIVE_FOCUSED;
        boolean shouldNotify = false;
        synchronized (focusState) {
            int total = focusState.second;
            focusState.second = total + 1;
            
            if (isConverged) {
                focusState.first++;
            } else {
                focusState.first = 0;
            }
            
            // Re-evaluated at most every 30 results; only entering state 3 (steadily focused) notifies
            if (focusState.second - focusState.format >= 30) {
                // Example: with format 0, the 30th result gives 30 - 0 = 30, so the check runs. If
                // the last 7 or more results converged, limit becomes 3 and format becomes 30, so
                // the next check waits for result 60. Otherwise limit becomes 2, format stays 0,
                // and the check repeats on every following result.
                if (focusState.first > 6) {
                    if (focusState.limit != 3) {
                        focusState.limit = 3;
                        shouldNotify = true;
                    }
                } else {
                    if (focusState.limit != 2) {
                        focusState.limit = 2;
                    }
                }
                
                if (shouldNotify) {
                    focusState.format = focusState.second;
                }
            }
        }
        
        // Without an AF region, only the counters above change.
        if (transition.to.afRoi != null) {
            PointF mapped = new PointF(
                    transition.to.afRoi.center.x,
                    transition.to.afRoi.center.y);
            
            // Mirrors x within a 0..1 range, e.g. 0.3 becomes 0.7.
            if (mirrorCheck.getAsBoolean()) {
                mapped.x = 1.0f - mapped.x;
            }
            
            boolean notInScan = transition.from.afState != AfMode2.PASSIVE_SCAN;
            boolean entersScan = transition.to.afState == AfMode2.PASSIVE_SCAN;
            
            // A scan starts only on the result that moves AF into PASSIVE_SCAN, and only if no
            // scanFuture exists yet.
            if (notInScan && entersScan && scanFuture == null) {
                if (scanAnimation != null) {
                    scanAnimation.cancel();
                }
                
                if (pendingAnimation != null) {
                    pendingAnimation.cancel();
                }
                
                Logger2.log(0, "FacePassiveFocus: FacePassiveFocusScanAnimation: start");
                
                FocusAnimation anim = ((FocusRingView) focusRing).focusAt(mapped, transition.to.afConfidence);
                scanAnimation = anim;
                
                anim.then(new ConvergeCallback(this, 0));
                scanFuture = new CompletableFuture<>();
                // FocusCallback runs on the executor only after both the ring animation's future
                // and scanFuture have completed.
                anim.getFuture().thenCombineAsync(
                        scanFuture,
                        new FocusCallback(0, this),
                        executor);
            }
            
            // A scan started just above has already set scanFuture, so it also gets a moveFocus to
            // the same point right away.
            if (!shouldNotify) {
                if (scanFuture != null) {
                    ((FocusRingView) focusRing).moveFocus(mapped, transition.to.afConfidence);
                }
                return;
            }
            
            // Completing scanFuture releases the combined callback once the ring animation has
            // also finished.
            CompletableFuture<Boolean> f = scanFuture;
            if (f != null) {
                f.complete(Boolean.TRUE);
            }
        }
    }
}
