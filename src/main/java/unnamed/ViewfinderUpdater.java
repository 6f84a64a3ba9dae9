/*
 * Runnable that copies one snapshot of label, focus region, metering region and preview size into
 * the activity's debug overlay view.
 */
package unnamed;

import android.hardware.camera2.params.MeteringRectangle;
import android.util.Size;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ViewfinderDebugView;

/**
 * Pushes the debug text, focus and metering regions and preview size to the viewfinder debug overlay.
 */
public final class ViewfinderUpdater implements Runnable {
    
    public final CameraActivity activity;
    public final String label;
    public final MeteringRectangle focusArea;
    public final MeteringRectangle meteringArea;
    public final Size previewSize;
    
    public ViewfinderUpdater(CameraActivity activity, String label, MeteringRectangle focusArea, MeteringRectangle meteringArea, Size previewSize) {
        this.activity = activity;
        this.label = label;
        this.focusArea = focusArea;
        this.meteringArea = meteringArea;
        this.previewSize = previewSize;
    }

    @Override
    public final void run() {
        ViewfinderDebugView debugHud = this.activity.debugHud;
        
        // When the activity has no debugHud, the update is dropped; nothing is queued for later.
        if (debugHud != null) {
            // Values are assigned as given, null included, and all four are set before invalidate,
            // so the next draw sees one consistent snapshot.
            debugHud.debugText = this.label;
            debugHud.afRect = this.focusArea;
            debugHud.aeRect = this.meteringArea;
            debugHud.previewSize = this.previewSize;
            
            // Trigger a redraw with the new values
            debugHud.invalidate();
        }
    }
}
