package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * The camera screen's listener on the preset strip.
 */
public final class CameraPresetListener implements PresetChangedListener {

    public final CameraActivity activity;

    public CameraPresetListener(CameraActivity activity) {
        this.activity = activity;
    }
}
