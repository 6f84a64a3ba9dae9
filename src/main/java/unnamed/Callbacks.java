package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Callbacks of the camera screen over one target, chosen by kind: 12 hands the camera's analysis
 * frames to the subject detector.
 */
public final class Callbacks {
    public final int kind;
    public final CameraActivity activity;
    public final Object target;
    public Object first;
    public Object second;

    public Callbacks(int kind, CameraActivity activity, Object target) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    /** Kind 18: the viewfinder's two shared flags, first the user's exposure lock, second the manual white balance control shown. */
    public Callbacks(int kind) {
        this(kind, null, null);
        first = new ExposureSetting(Boolean.FALSE);
        second = new ExposureSetting(Boolean.FALSE);
    }

    /** The recorder of a panorama session started from the camera screen. */
    public Callbacks(CameraActivity activity) {
        this(0, activity, null);
    }

    /** One NV21 analysis frame; rotation turns it upright, and a front camera's is mirrored. */
    public final void onFrame(byte[] nv21, int width, int height, int rotation, boolean frontFacing) {
        ((SubjectDetector) target).offer(nv21, width, height, rotation, frontFacing);
    }
}
