package unnamed;

import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;

/** The camera screen as callback of a panorama session. */
public final class ActivityCallback {
    public final CameraActivity activity;

    public ActivityCallback(CameraActivity activity) {
        this.activity = activity;
    }

    /** The top edge of the view with this id, in screen pixels; 0 when it is missing. */
    public final int getViewStart(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** The bottom edge of the view with this id, in screen pixels; 0 when it is missing. */
    public final int getViewEnd(int id) {
        View view = activity.findViewById(id);
        return view == null ? 0 : getViewStart(id) + view.getHeight();
    }
}
