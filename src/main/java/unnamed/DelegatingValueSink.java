/*
 * Passes every accepted value unchanged to the wrapped ValueSink, with no filtering or buffering.
 */
package unnamed;

public final class DelegatingValueSink implements ValueSink
{
	public final ValueSink delegate;

	public DelegatingValueSink(ValueSink delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public final void accept(Object value)
	{
		this.delegate.accept(value);
	}
}
