package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

/**
 * The manual white balance reset button (kind 0): the slider goes back to its midpoint, 100, and
 * the camera back to auto white balance.
 */
public final class WhiteBalanceResetListener implements View.OnClickListener {
    public final int kind;
    public final CameraActivity activity;
    public final SeekBar slider;

    public WhiteBalanceResetListener(int kind, CameraActivity activity, SeekBar slider) {
        this.kind = kind;
        this.activity = activity;
        this.slider = slider;
    }

    @Override
    public void onClick(View view) {
        slider.setProgress(100);
        CameraController controller = activity.camera;
        controller.wbOverride = 0f;
        Handler handler = controller.callbackHandler;
        if (handler == null) {
            controller.applyWhiteBalance();
        } else if (!controller.flashRequired) {
            controller.flashRequired = true;
            handler.post(new CameraTaskRunner(controller, 11));
        }
    }
}
