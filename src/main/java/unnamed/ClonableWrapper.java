/*
 * Adds clone() to a BaseTask by returning whatever its copy() produces.
 */
package unnamed;

public final class ClonableWrapper extends BaseTask implements Copyable {

    @Override
    public final Object clone() {
        return copy();
    }

    public ClonableWrapper(TaskSpec spec) {
        super(spec);
    }
}
