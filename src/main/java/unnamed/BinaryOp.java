/*
 * Declares a two-argument operation that merges two objects into one result.
 */
package unnamed;

public interface BinaryOp extends LambdaBase
{

    public abstract Object combine(Object obj, Object obj1);
}
