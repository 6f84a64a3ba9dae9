/*
 * Tears down a ZslRing, callable either as a Callable or through run as a Runnable. It marks the
 * ring released, then closes and clears every slot up to capacity. Last, it empties the callbacks,
 * zeroes state and frameCount, and logs.
 */
package unnamed;

import android.media.Image;

import java.util.concurrent.Callable;

public final class ZslFrameReleaser implements Callable, Runnable {
   public final ZslRing collector;

   public ZslFrameReleaser(ZslRing collector) {
      this.collector = collector;
   }

	@Override
	public final Object call() {
		ZslRing ring = this.collector;
		ring.released = true;

		for(int i = 0; i < ring.capacity; ++i) {
			Image image = ring.images[i];
			if (image != null) {
				// close frees the image's buffers; nulling the slot keeps a later pass from
				// touching a closed image.
				image.close();
				ring.images[i] = null;
			}

			ring.results[i] = null;
			ring.timestamps[i] = 0L;
		}

		ring.callbacks.clear();
		ring.state = 0;
		ring.frameCount = 0;
		Logger2.log(1, "ZslFrameCollector: released");
		return null;
	}

	@Override
	public final void run() {
		call();
	}
}
