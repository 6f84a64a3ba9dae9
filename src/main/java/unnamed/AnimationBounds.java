package unnamed;

/**
 * A damping preset (see Interpolators): the damping ratio an animation settles with, from 0.2
 * (bouncy) to 1.0 (no overshoot).
 */
public final class AnimationBounds {
    public float damping;

    public AnimationBounds(float damping) {
        this.damping = damping;
    }
}
