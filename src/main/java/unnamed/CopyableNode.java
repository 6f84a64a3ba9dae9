/*
 * Node whose clone() returns the result of copy() instead of Object's field-by-field clone.
 */
package unnamed;

public final class CopyableNode extends BaseTask
    implements Copyable
{

    public final Object clone()
    {
        return copy();
    }

    public CopyableNode(CaptureProcessor captureprocessor)
    {
        super(captureprocessor);
    }
}
