package unnamed;

import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;

/**
 * Kind 0 shows the processing indicator counting a burst's frames, from 0 of the given total;
 * kind 1 turns the screen's controls to the device orientation given in total; kind 2 tells
 * whether a report was sent (total 1) or not (0).
 */
public final class FrameCountTask implements Runnable {
    public final CameraActivity activity;
    public final int total;
    public final int kind;

    public FrameCountTask(CameraActivity activity, int total, int kind) {
        this.activity = activity;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            activity.rotateControls(total);
            return;
        }
        if (kind == 2) {
            Toast.makeText(activity, total == 1 ? R.string.set_report_sent_title
                    : R.string.set_report_failed_title, Toast.LENGTH_SHORT).show();
            return;
        }
        ProcessingIndicatorView indicator = activity.processingIndicator;
        indicator.startTime = System.currentTimeMillis();
        indicator.percentMode = false;
        indicator.countMode = true;
        indicator.currentCount = 0;
        indicator.totalCount = total;
        indicator.countSweep = 0.0f;
        indicator.setVisibility(0);
        indicator.invalidate();
        Logger2.log(0, "Processing indicator: counting " + total + " frames");
    }
}
