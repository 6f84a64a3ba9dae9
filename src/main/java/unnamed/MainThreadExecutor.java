/*
 * Executor that hands every task to the activity's runOnUiThread. A task runs at once when already
 * on the UI thread and is queued otherwise.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
	public final CameraActivity activity;

	public MainThreadExecutor(final CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public final void execute(final Runnable runnable) {
		this.activity.runOnUiThread(runnable);
	}
}
