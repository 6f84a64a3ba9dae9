package unnamed;

import android.widget.TextView;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.Locale;

/**
 * Posted work picked by kind. 3 ticks the recording timer label once a second while the recording
 * UI is up; time spent paused is left out. 4 makes a panorama recorder's next encoder.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                CameraActivity activity = (CameraActivity) target;
                TextView label = activity.statusText;
                // Stops once the finish task has cleared the recording UI.
                if (!activity.busy || label == null || activity.camera == null) {
                    return;
                }
                // While paused the clock stands at the pause start; resuming moves lastEventTime
                // on by the paused time.
                long now = activity.camera.deviceCapabilities.paused ? activity.pauseTime : System.currentTimeMillis();
                long seconds = Math.max(0L, now - activity.lastEventTime) / 1000L;
                label.setText(String.format(Locale.US, "\u25cf %02d:%02d", seconds / 60L, seconds % 60L));
                activity.uiHandler.postDelayed(this, 1000L);
                break;
            }
            case 4:
                // On the GL thread once a panorama's recording stopped: its codec is released, so
                // the next sweep gets a new encoder made in this thread's EGL context.
                ((CameraRecorder) target).createEncoder();
                break;
        }
    }
}
