/*
 * Pairs a camera2 capture result with the request id it belongs to, keeping it under the
 * CaptureResult supertype.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultHolder {
    public final CaptureResult result;
    public final int requestId;

    public CaptureResultHolder(TotalCaptureResult result, int requestId) {
        this.result = result;
        this.requestId = requestId;
    }
}
