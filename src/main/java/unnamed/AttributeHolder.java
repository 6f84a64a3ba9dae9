package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

/**
 * Holds the parts a role needs, chosen by kind. Kind 15 is the preview analysis of one open camera:
 * the AF result subscriber, the frame info (sensor orientation) and the AF region policy. Kind 30
 * is a curve through points: the inputs (ascending) and the outputs.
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

    public static AttributeHolder of(java.util.List<Float> inputs, java.util.List<Float> outputs) {
        float[] x = new float[inputs.size()];
        float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = inputs.get(i);
            y[i] = outputs.get(i);
        }
        return new AttributeHolder(x, y, null, 30, false);
    }

    /** The curve's value at t, linear between points and held flat beyond the ends. */
    public final float sample(float t) {
        float[] x = (float[]) subscriber;
        float[] y = (float[]) frameInfo;
        if (t <= x[0]) {
            return y[0];
        }
        for (int i = 1; i < x.length; i++) {
            if (t <= x[i]) {
                return y[i - 1] + (y[i] - y[i - 1]) * (t - x[i - 1]) / (x[i] - x[i - 1]);
            }
        }
        return y[y.length - 1];
    }

    /** The first AF region the result reports, or null when it reports none. */
    public final MeteringRectangle getAfRegion(CaptureResult result) {
        MeteringRectangle[] regions = result.get(CaptureResult.CONTROL_AF_REGIONS);
        return regions != null && regions.length > 0 ? regions[0] : null;
    }
}
