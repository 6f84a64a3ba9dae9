package unnamed;

/** Work tied to a state-machine node (AnimationBounds kind 6), reset when the node is left. */
public interface StateTransition {
    void reset();
}
