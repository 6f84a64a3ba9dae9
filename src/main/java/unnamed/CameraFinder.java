package unnamed;

import android.hardware.camera2.CameraManager;

import java.util.ArrayList;

/**
 * One lens scan: every readable camera and, among them, the back cameras chosen as main,
 * ultrawide, tele and ultra tele (named by role), plus the front camera. Zoom ratios are 35
 * mm-equivalent focal lengths relative to the main camera.
 */
public final class CameraFinder {
    public final CameraManager cameraManager;
    public final ArrayList<CameraInfo> cameras = new ArrayList<>();
    /** The user's main lens choice; "" picks automatically. */
    public String mainLensId = "";
    /** Ids whose characteristics threw CameraAccessException. */
    public int cameraCount;
    public int nullCharsCount;
    public CameraInfo main;
    public CameraInfo ultrawide;
    public CameraInfo tele;
    public CameraInfo ultraTele;
    public CameraInfo front;

    public CameraFinder(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * The main camera is the chosen id, else the back camera closest to a 26 mm equivalent. The
     * widest back camera under 0.9x is the ultrawide, the closest to 3x between 1.5x and 4x the
     * tele, and the longest at 4x or more the ultra tele.
     */
    public final void selectCameras() {
        main = ultrawide = tele = ultraTele = front = null;
        for (CameraInfo info : cameras) {
            if (info.front) {
                if (front == null) front = info;
                continue;
            }
            if (!mainLensId.isEmpty() && mainLensId.equals(info.id)) {
                main = info;
            }
        }
        if (main == null) {
            for (CameraInfo info : cameras) {
                if (!info.front && (main == null
                        || Math.abs(info.equivFocalLength - 26f) < Math.abs(main.equivFocalLength - 26f))) {
                    main = info;
                }
            }
        }
        if (main == null) return;
        for (CameraInfo info : cameras) {
            if (info.front) continue;
            info.zoom = main.equivFocalLength > 0f ? info.equivFocalLength / main.equivFocalLength : 1f;
            if (info == main) continue;
            if (info.zoom < 0.9f) {
                if (ultrawide == null || info.zoom < ultrawide.zoom) ultrawide = info;
            } else if (info.zoom >= 1.5f && info.zoom < 4f) {
                if (tele == null || Math.abs(info.zoom - 3f) < Math.abs(tele.zoom - 3f)) tele = info;
            } else if (info.zoom >= 4f) {
                if (ultraTele == null || info.zoom > ultraTele.zoom) ultraTele = info;
            }
        }
        main.zoom = 1f;
        main.name = "Main";
        if (ultrawide != null) ultrawide.name = "Ultrawide";
        if (tele != null) tele.name = "Tele";
        if (ultraTele != null) ultraTele.name = "UltraTele";
    }

    public final void logSummary(String source) {
        Logger2.log(2, "CamerasFinder(" + source + "): " + cameras.size() + " cameras, main=" + describe(main)
                + " ultrawide=" + describe(ultrawide) + " tele=" + describe(tele) + " ultraTele=" + describe(ultraTele)
                + " front=" + describe(front));
    }

    private static String describe(CameraInfo info) {
        return info == null ? "-" : info.id + "(" + info.zoom + "x)";
    }
}
