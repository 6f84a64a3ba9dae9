/*
 * Context element that answers key lookups: a subtype key whose own key or base key matches this
 * element's key yields the key's cast of this element, the fixed MODE_2 key yields the element
 * itself, and every other key yields null.
 */
package unnamed;

public abstract class KeyedElement extends ContextElementBase implements Interceptor {

	static {
		new SubtypeKey(MultiModeHandler2.MODE_2, new SubtypeCast(0));
	}

	public abstract void dispatch(DispatchContext context, DispatchTask block);

	public KeyedElement(MenuPresenterCallback key) {
		super(key);
	}

	@Override
	public final ContextElement getElement(MenuPresenterCallback key) {
		DngUtils.checkParameterNotNull(key, "key");
		if (key instanceof SubtypeKey) {
			SubtypeKey subtypeKey = (SubtypeKey) key;
			if (elementKey != subtypeKey && subtypeKey.baseKey != elementKey) {
				return null;
			}
			ContextElement element = (ContextElement) subtypeKey.cast.invoke(this);

			// A cast that returns null falls through to the final null.
			if (element != null) return element;
		} else if (MultiModeHandler2.MODE_2 == key) {
			return this;
		}

		return null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + '@' + CameraDiagnostics.identityHex((Object) this);
	}

}
