/*
 * Contract pairing getFuture, which returns a CoroutineContext, with complete, which accepts any
 * Object.
 */
package unnamed;

public interface Completable {
	public abstract CoroutineContext getFuture();

	public abstract void complete(Object obj);
}
