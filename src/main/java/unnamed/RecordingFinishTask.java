/*
 * Resets CameraActivity after a recording ends, with kind 0 taking the failure path and any other
 * value the success path. Both paths clear the busy and screen-timeout flags and call
 * keepScreenAwake. They also show the LUT button again, restore the shutter background, turn off
 * the recording controls and, in time-lapse or slo-mo, bring back the speed slider, zoom and
 * switch-camera controls. Both then drop all pending uiHandler work and remove the status text.
 * Failure shows a toast and logs the path. Success plays the stop sound, turns the path into a
 * Uri, marks the thumbnail stale and starts a background thread.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.io.File;

public final class RecordingFinishTask implements Runnable {
    public final int kind;
    public final MultiRoleHolder host;
    public final View view;
    public final String path;

    public RecordingFinishTask(MultiRoleHolder host, View view, String path, int kind) {
        this.kind = kind;
        this.host = host;
        this.view = view;
        this.path = path;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CameraMode timeLapse = CameraMode.TIME_LAPSE;
        CameraMode sloMo = CameraMode.SLO_MO;

        String path = this.path;
        View target = this.view;
        MultiRoleHolder host = this.host;
        switch (kind) {
            case 0: {
                // host.second must hold the CameraActivity; any other value fails the cast with
                // ClassCastException.
                CameraActivity activity = (CameraActivity) host.second;
                activity.busy = false;
                activity.screenTimeoutDisabled = false;
                // Runs after both flags are reset, so it sees the activity as no longer recording.
                activity.keepScreenAwake();
                CameraActivity.setLutButtonHidden(activity, false);
                if (target != null) {
                    target.setBackgroundResource(R.drawable.shutter_video_bg);
                }
                CameraActivity.setRecordingControls(activity, false);
                // The slider is made visible only in time-lapse or slo-mo; in other modes its
                // visibility is left as it was.
                View slider = activity.speedSlider;
                if (slider != null) {
                    CameraMode mode = activity.currentMode;
                    if (mode == timeLapse || mode == sloMo) {
                        slider.setVisibility(View.VISIBLE);
                    }
                }
                CameraMode mode = activity.currentMode;
                if (mode == timeLapse || mode == sloMo) {
                    activity.updateZoomControlVisibility();
                    View switchButton = activity.switchCameraButton;
                    if (switchButton != null) {
                        switchButton.setVisibility(View.VISIBLE);
                    }
                }
                Handler handler = activity.uiHandler;
                if (handler != null) {
                    // A null token removes every pending callback and message on this handler, not
                    // only those tied to recording.
                    handler.removeCallbacksAndMessages(null);
                }
                Object textView = activity.statusText;
                if (textView != null) {
                    // The field is nulled even when the frame is not found, so a later run does
                    // not try to remove the view again.
                    ViewGroup parent = (FrameLayout) activity.findViewById(R.id.viewfinder_frame);
                    if (parent != null) {
                        parent.removeView(activity.statusText);
                    }
                    activity.statusText = null;
                }
                Toast.makeText(activity, "Recording failed: " + path, Toast.LENGTH_LONG).show();
                StringBuilder message = new StringBuilder("Recording failed: ");
                message.append(path);
                // The same text as the toast is logged at level 4.
                Logger2.log(4, message.toString());
                break;
            }
            default: {
                CameraActivity activity = (CameraActivity) host.second;
                activity.busy = false;
                activity.screenTimeoutDisabled = false;
                activity.keepScreenAwake();
                CameraActivity.setLutButtonHidden(activity, false);
                SoundPlayer player = activity.soundPlayer;
                if (player != null) {
                    // The stop sound plays at 0.6 volume and only when a sound player exists.
                    player.play(R.raw.video_stop, 0.6f);
                }
                if (target != null) {
                    target.setBackgroundResource(R.drawable.shutter_video_bg);
                }
                CameraActivity.setRecordingControls(activity, false);
                View slider = activity.speedSlider;
                if (slider != null) {
                    CameraMode mode = activity.currentMode;
                    if (mode == timeLapse || mode == sloMo) {
                        slider.setVisibility(View.VISIBLE);
                    }
                }
                CameraMode mode = activity.currentMode;
                if (mode == timeLapse || mode == sloMo) {
                    activity.updateZoomControlVisibility();
                    View switchButton = activity.switchCameraButton;
                    if (switchButton != null) {
                        switchButton.setVisibility(View.VISIBLE);
                    }
                }
                Handler handler = activity.uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Object textView = activity.statusText;
                if (textView != null) {
                    ViewGroup parent = (FrameLayout) activity.findViewById(R.id.viewfinder_frame);
                    if (parent != null) {
                        parent.removeView(activity.statusText);
                    }
                    activity.statusText = null;
                }
                Uri uri = path.startsWith("content://")
                        ? Uri.parse(path)
                        : Uri.fromFile(new File(path));
                activity.lastCaptureUri = uri;
                // The new Uri is stored before the flag is raised, so whatever reads the flag
                // finds the new capture.
                activity.thumbnailStale = true;
                // Each success starts a new thread, so this work runs off the thread that ran this
                // task.
                new Thread(
                        new ImaxPanoramaTask(11, activity, uri)
                ).start();
                break;
            }
        }
    }
}
