/*
 * Handles seek bar changes in one of two modes, fixed by the constructor used. Mode 0 moves the
 * manual white balance knob and pushes a -1..1 tilt to the camera controller. Mode 1 maps progress
 * onto a numeric setting's range, saves it to shared preferences and shows it in a text view. The
 * end of a drag logs the final value, and the start of a drag does nothing. The context and
 * payload fields hold different types per mode and are cast back in each callback.
 */
package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.FaceRetouchAdvancedSheet;
import com.lanlaren.gcam.ui.whitebalance.ManualWhiteBalanceKnob;
import com.lanlaren.gcam.ui.whitebalance.ManualWhiteBalanceUi;

import java.util.Locale;

public final class ManualSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback because both CameraActivity and TextView implement it, so one
     * field can hold either.
     */
    public final KeyEvent.Callback context;
    public final Object payload;

    public ManualSeekBarListener(CameraActivity activity, ManualWhiteBalanceUi view) {
        this.mode = 0;
        this.context = activity;
        this.payload = view;
    }

    public ManualSeekBarListener(NumericSetting setting, TextView textView) {
        this.mode = 1;
        this.payload = setting;
        this.context = textView;
    }

    private final void onTouchStarted(SeekBar seekBar) {}

    private final void onTouchStopped(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                ManualWhiteBalanceUi whiteBalanceUi = (ManualWhiteBalanceUi)payload;
                int progressInt = progress;
                ManualWhiteBalanceKnob knob = (ManualWhiteBalanceKnob) whiteBalanceUi.findViewById(R.id.manual_wb_knob);
                CameraActivity cameraActivity = (CameraActivity) context;
                int knobSize = cameraActivity.getResources().getDimensionPixelSize(R.dimen.manual_wb_slider_knob_size);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) knob.getLayoutParams();
                // Progress is centered on 100, so 0..200 gives a tilt of -100..100. For example,
                // progress 150 gives tilt 50, and with sliderWidth 400 and knobSize 40 the margin
                // is 360/200*50 = 90 pixels; it is negative below center.
                float tilt = progressInt - 100;
                params.bottomMargin = (int) ((float) (knob.sliderWidth - knobSize) / 200 * tilt);
                knob.setLayoutParams(params);

                // The knob moves on every change, but the controller is updated only for user
                // drags, so programmatic setProgress calls don't alter white balance.
                if (fromUser) {
                    CameraController controller = cameraActivity.camera;
                    controller.wbOverride = tilt / 100;
                    Handler handler = controller.callbackHandler;
                    // Without a handler the white balance is applied at once on this thread.
                    // Otherwise flashRequired is set before posting and blocks further posts while
                    // it stays set, so rapid moves enqueue only one task.
                    if (handler == null) {
                        controller.applyWhiteBalance();
                    } else {
                        if (!controller.flashRequired) {
                            controller.flashRequired = true;
                            handler.post(new CameraTaskRunner(controller, 11));
                        }
                    }
                }
                break;
            }
            default: {
                NumericSetting setting = (NumericSetting)payload;
                String key = setting.key;
                if (fromUser) {
                    float f = setting.min;
                    // Progress 0..100 maps linearly onto min..max; for example, min 0, max 2 and
                    // progress 25 give 0.5.
                    f += ((float)progress * (setting.max - f)) / 100f;
                    if (setting.integer) {
                        // Integer settings store the rounded value, yet the text below shows the
                        // unrounded f.
                        int roundedValue = Math.round(f);
                        CameraPrefs.prefs.edit().putInt(key, roundedValue).apply();
                    } else {
                        CameraPrefs.prefs.edit().putFloat(key, f).apply();
                    }

                    String txt = FaceRetouchAdvancedSheet.formatValue(setting, f);
                    ((TextView)context).setText(txt);
                }
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                // Logs the final tilt once per gesture, on the same -1..1 scale as wbOverride.
                float tilt = (float)(seekBar.getProgress() - 100) / 100f;
                Logger2.log(2, "ManualWB: tilt=" + String.format(Locale.US, "%+.2f", tilt) + " (\u6b63=\u6696, 0=\u81ea\u52a8)");
                break;
            }
            default: {
                NumericSetting setting = (NumericSetting)payload;
                float defaultValue = setting.defaultValue;
                String key = setting.key;

                StringBuilder sb = new StringBuilder("FaceRetouchAdv: ");
                sb.append(key);
                sb.append(" = ");
                // Reads back what was stored, falling back to the default (rounded for integer
                // settings) if the key was never written.
                if (setting.integer) {
                    sb.append(CameraPrefs.prefs.getInt(key, Math.round(defaultValue)));
                } else {
                    sb.append(String.format(Locale.US, "%.3f",
                            CameraPrefs.prefs.getFloat(key, defaultValue)));
                }
                Logger2.log(2, sb.toString());
                break;
            }
        }
    }
}
