/*
 * Holds a factory and two volatile cache slots, so a value stored by one thread is visible to
 * others.
 */
package unnamed;

public final class LazyComponentHolder
{
	public final ComponentFactory factory;
	public volatile AttributeHolder cachedFirst;
	public volatile ActionModeHelper cachedSecond;

	public LazyComponentHolder(ComponentFactory factory)
	{
		this.factory = factory;
	}
}
