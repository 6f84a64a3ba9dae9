package unnamed;

/**
 * A damping preset (see Interpolators): the damping ratio an animation settles with, from 0.2
 * (bouncy) to 1.0 (no overshoot). Kind 6 is a node of a state machine (StateHolder): its state,
 * and the transitions reset when the node is left.
 */
public final class AnimationBounds {
    public float damping;
    public RenderState state;
    public StateTransition[] transitions;

    public AnimationBounds(float damping) {
        this.damping = damping;
    }

    /** Callers pass kind 6, which does not change the node. */
    public AnimationBounds(int kind, RenderState state, StateTransition[] transitions) {
        this.state = state;
        this.transitions = transitions;
    }

    public final void enter() {
        state.enter();
    }

    public final void exit() {
        for (StateTransition transition : transitions) {
            transition.reset();
        }
        state.exit();
    }
}
