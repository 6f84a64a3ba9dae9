package unnamed;

import android.graphics.Bitmap;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Shows a thumbnail on the gallery button, on the UI thread. Kind 0 restores the latest item at
 * start; other kinds show a new capture (1 a photo, 2 a video) and pop the button.
 */
public final class ThumbnailTask implements Runnable {
    public final CameraActivity activity;
    public final Bitmap bitmap;
    public final int kind;

    public ThumbnailTask(CameraActivity activity, Bitmap bitmap, int kind) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.setThumbnailBitmap(bitmap);
        if (kind != 0) {
            activity.animateThumbnail();
        }
    }
}
