/*
 * Builds a small value graph: outputNode derives its value from sourceNode, which is seeded with a
 * copy of the children argument. evaluate applies settings sets to a fresh Pyramid in a fixed
 * order: first the stateHolders stored in the children field, then each set in the batch, then an
 * empty root set. It returns an EvaluationResult holding new copies of the pyramid's collections,
 * so later changes to the pyramid do not reach the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * @noinspection unchecked , rawtypes
 */
public final class GraphBuilder implements ObservableValue
{
    public final SettingsSet rootNode;
    public final ArrayList children;
    public final ValueNode sourceNode;
    public final ValueNode outputNode;
    
    public GraphBuilder(ArrayList stateHolders, ArrayList children)
    {
        this.rootNode = new SettingsSet(Collections.emptySet());
        // The children list is copied, so later changes to the caller's list do not affect the
        // source node.
        this.sourceNode = new ValueNode(1, new ArrayList(children));
        this.outputNode = new ValueNode(0, new DerivedValue(this, sourceNode));
        this.children = stateHolders;
    }
    
    @Override
    public final Object get()
    {
        return ((DerivedValue) outputNode.source).get();
    }
    
    public final EvaluationResult evaluate(Object unrollBatch)
    {
        if (unrollBatch == null) {
            // A null batch fails at once, with a message naming the source node.
            throw new NullPointerException("Input: " + sourceNode + " returned a null value");
        }
        List unrollSettingsCtx = (List) unrollBatch;
        Pyramid pyramid = new Pyramid();
        
        pyramid.orderedEntries = new LinkedHashSet();
        pyramid.entriesByKey = new HashMap();
        pyramid.extraEntries = new HashSet();
        // mode starts at 1 before any set is applied, and its value after the last set goes into
        // the result.
        pyramid.mode = 1;
        
        ArrayList children = this.children;
        for (Object child : children)
            ((SettingsSet) child).applyTo(pyramid);
        
        for (Object toUnroll : unrollSettingsCtx)
            ((SettingsSet) toUnroll).applyTo(pyramid);
        rootNode.applyTo(pyramid);
        
        return new EvaluationResult(pyramid.mode, new LinkedHashSet(((HashMap) pyramid.entriesByKey).values()), new HashSet(
                (HashSet) pyramid.extraEntries
        ), new LinkedHashSet((LinkedHashSet) pyramid.orderedEntries));
    }
    
    @Override
    public final Subscription resolve(ValueListener downstream)
    {
        return outputNode.resolve(downstream);
    }
}
