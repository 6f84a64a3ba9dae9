/*
 * Small numeric helper whose three float fields change meaning with kind. They can hold endpoints
 * and span for linear interpolation, cubic coefficients for a Bezier curve, a running average with
 * a sample cap, or position, target and velocity for a damped move toward a target. Each method
 * reads the fields under one of these meanings.
 */
package unnamed;

public final class ScaleFunction {
    public final int kind;

    public float start;
    public float end;
    public float delta;

    public ScaleFunction(int kind) {
        this.kind = kind;
        // Kinds 3 and 4 preset fixed values; any other kind leaves all three fields at 0.
        switch (kind) {
            case 3:
                this.delta = 0.0f;
                this.start = 0.0f;
                this.end = 4;
                return;
            case 4:
                this.end = 0.0f;
                this.delta = 0.0f;
                this.start = 10;
                return;
            default:
                return;
        }
    }

    public ScaleFunction(float start, float end, int kind) {
        this.kind = kind;
        switch (kind) {
            case 5: {
                // Cubic coefficients of a unit Bezier curve with control values start and end.
                float f = start * 3.0f;
                this.delta = f;
                this.end = (end - start) * 3.0f - f;
                // Example: start 0.25 and end 0.75 give delta 0.75, end 0.75 and start -0.5.
                // evaluateCubic(0.5) then returns 0.5 and evaluateCubic(1) returns 1.
                this.start = 1.0f - f - this.end;
                return;
            }
            default: {
                this.start = start;
                this.end = end;
                float f = end - start;
                // A NaN span, such as from subtracting equal infinities, is stored as 0. Example:
                // start 2 and end 5 give delta 3, so interpolate(0.5) returns 3.5.
                this.delta = Float.isNaN(f) ? 0.0f : f;
                return;
            }
        }
    }

    public ScaleFunction(float f, float f2, float f3) {
        this.kind = 0;
        this.start = f;
        this.end = f2;
        this.delta = f3;
    }

    // Running average of samples; delta counts samples up to a cap of end.
    public final void addSample(float f) {
        // Example: with end 3 and samples 6, 3, 3, the counts 1, 2, 3 give averages 6, 4.5 and 4.
        // From then on each new sample keeps a weight of one third.
        float count = this.delta;
        if (count != this.end) {
            count += 1.0f;
        }
        this.delta = count;
        float weight = 1.0f / count;
        this.start = (f * weight) + ((1.0f - weight) * this.start);
    }

    public final boolean isActive() {
        return Math.abs(this.delta) >= 0.01f || Math.abs(this.end - this.start) >= 0.01f;
    }

    public final float interpolate(float f) {
        return (f * this.delta) + this.start;
    }

    // Moves start toward end; snaps to the current value when the step is out of range or settled.
    public final float step(float f) {
        // Valid f runs from 0 up to about 53.3, where t reaches 1. Example: start 0, end 10, delta
        // 0 and f 16 give t 0.3, velocity 3 and start 0.9.
        float t = (f / 200.0f) * 3.75f;
        if (t > 1.0f || t < 0.0f) {
            float current = this.start;
            this.end = current;
            this.delta = 0.0f;
            return current;
        }
        float velocity = this.delta;
        // The velocity is pulled toward the remaining distance and damped by twice its own value.
        this.delta = ((this.end - this.start) - (velocity + velocity)) * t + velocity;
        this.start = this.delta * t + this.start;
        // Once both velocity and distance drop below 0.01, the value lands exactly on the target.
        if (!isActive()) {
            this.end = this.start;
            this.delta = 0.0f;
        }
        return this.start;
    }

    public final float evaluateCubic(float f) {
        // Horner form of start·f³ + end·f² + delta·f.
        return ((((this.start * f) + this.end) * f) + this.delta) * f;
    }

    @Override
    public final String toString() {
        // Only kind 2 gets a readable form, and its domain text is fixed.
        switch (this.kind) {
            case 2:
                return "LinearScale{domain=[0,1], range=[" + this.start + ", " + this.end + "]}";
            default:
                return super.toString();
        }
    }
}
