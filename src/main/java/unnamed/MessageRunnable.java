package unnamed;

import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;

/**
 * Shows a message on the photo sphere overlay, posted through the overlay's message view. Kind 2
 * puts the string messageId in the short info line and shows it; any other kind hides that line.
 */
public final class MessageRunnable implements Runnable {
    public final int messageId;
    public final int kind;
    public final PhotoSphereMessageOverlay overlay;

    public MessageRunnable(int messageId, int kind, PhotoSphereMessageOverlay overlay) {
        this.messageId = messageId;
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        TextView infoView = (TextView) overlay.findViewById(R.id.short_info_message);
        if (kind == 2) {
            infoView.setText(messageId);
            // 0 is View.VISIBLE.
            infoView.setVisibility(0);
            return;
        }
        // 4 is View.INVISIBLE.
        infoView.setVisibility(4);
    }
}
