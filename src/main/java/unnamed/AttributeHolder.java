package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

/**
 * Holds the parts a role needs, chosen by kind. Kind 15 is the preview analysis of one open camera:
 * the AF result subscriber, the frame info (sensor orientation) and the AF region policy.
 */
public final class AttributeHolder {
    public final Object subscriber;
    public final Object frameInfo;
    public final Object policy;
    public final int kind;
    public final boolean flag;

    public AttributeHolder(Object subscriber, Object frameInfo, Object policy, int kind, boolean flag) {
        this.subscriber = subscriber;
        this.frameInfo = frameInfo;
        this.policy = policy;
        this.kind = kind;
        this.flag = flag;
    }

    /** The first AF region the result reports, or null when it reports none. */
    public final MeteringRectangle getAfRegion(CaptureResult result) {
        MeteringRectangle[] regions = result.get(CaptureResult.CONTROL_AF_REGIONS);
        return regions != null && regions.length > 0 ? regions[0] : null;
    }
}
