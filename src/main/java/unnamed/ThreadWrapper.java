/*
 * Adapts a given Thread to ThreadBase by returning it from getThread.
 */
package unnamed;

public final class ThreadWrapper extends ThreadBase {

	public final Thread thread;

	public ThreadWrapper(final Thread thread) {
		this.thread = thread;
	}

	@Override
	public final Thread getThread() {
		return this.thread;
	}
}
