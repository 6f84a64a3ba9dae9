package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Values the camera controller shares.
 */
public final class CameraStats {
    /** Encoders a video resolution is checked against: the recorder's H.264 first, then HEVC. */
    public static final int[] videoCodecTypes = {MediaRecorder.VideoEncoder.H264, MediaRecorder.VideoEncoder.HEVC};
    /** 0 when the permission is granted, as Context.checkSelfPermission reports it. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
