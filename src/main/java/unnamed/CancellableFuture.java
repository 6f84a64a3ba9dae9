/*
 * Treats a future as cancelled only when its stored value is a Cancellation.
 */
package unnamed;

public final class CancellableFuture extends AbstractFuture
{
	@Override
	public final boolean isCancelled()
	{
		return value instanceof Cancellation;
	}
}
