package unnamed;

/**
 * One state of a control's state machine (see StateHolder): entered and left by the machine, and
 * told of the control's events while it is the current state.
 */
public abstract class RenderState {
    public abstract void enter();

    /** The control is asked to show. */
    public abstract void refresh();

    /** The control's hide delay has passed. */
    public abstract void clear();

    /** The control's range changed: start, end and step. */
    public abstract void update(int start, int end, float step);

    public abstract void exit();
}
