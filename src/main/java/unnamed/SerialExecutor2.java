/*
 * Serializes tasks: the caller that finds it idle runs its task, then drains the queue on its own
 * thread; other callers only enqueue.
 */
package unnamed;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class SerialExecutor2 implements Executor {
	public final LinkedList<Runnable> tasks = new LinkedList<>();
	public boolean active = false;

	@Override
	public final void execute(Runnable r) {
		Runnable r2 = r;
		synchronized (this.tasks) {
			if (!this.active) {
				this.active = true;
			} else {
			    this.tasks.add(r);
				return;
			}
		}
		// Run this task and then drain the queue on the calling thread
		while (r2 != null) {
			r2.run();
			synchronized (this.tasks) {
				Runnable r3 = this.tasks.poll();
				if (r3 == null) {
					// Cleared under the same lock as the empty poll, so a concurrent execute is
					// either queued before it or runs itself.
					this.active = false;
				}
				r2 = r3;
			}
		}
	}
}
