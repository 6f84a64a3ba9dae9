package unnamed;

/**
 * The graph's evaluation of its input node's current value.
 */
public final class DerivedValue {
    public final GraphBuilder graph;
    public final ValueNode input;

    public DerivedValue(GraphBuilder graph, ValueNode input) {
        this.graph = graph;
        this.input = input;
    }

    public final Object get() {
        return graph.evaluate(input.get());
    }
}
