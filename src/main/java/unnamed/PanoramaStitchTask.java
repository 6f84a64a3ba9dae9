/*
 * Runs the two halves of finishing a photo-sphere session. The background half renders the session
 * through LightCycle, checks the output file, reads the coverage from the session metadata,
 * stitches with the pano-viewer option chosen by that coverage, clears the session's rendering
 * flag and posts the UI half. The UI half saves the file to the gallery, deletes the session
 * directory and restarts the session if sphere mode is still active. Each failure path also clears
 * the rendering flag and reports through onStitchFailed.
 */
package unnamed;

import android.os.SystemClock;

import com.lanlaren.gcam.app.CameraActivity;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;

import java.io.File;
import java.util.HashMap;

/** Mode 1 stitches a finished panorama session; mode 0, posted back on the UI thread, saves the result to the
 *  gallery and clears the session directory. */
public final class PanoramaStitchTask implements Runnable {
    public final int mode;
    public final MultiRoleHolder host;
    public final SphereSession session;
    public final File outputFile;

    /**
     * The argument order picks the mode: host first builds the UI-thread save task, and session
     * first builds the background stitch task.
     */
    public PanoramaStitchTask(MultiRoleHolder host, File outputFile, SphereSession session) {
        this.mode = 0;
        this.host = host;
        this.outputFile = outputFile;
        this.session = session;
    }

    public PanoramaStitchTask(SphereSession session, File outputFile, MultiRoleHolder host) {
        this.mode = 1;
        this.session = session;
        this.outputFile = outputFile;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MultiRoleHolder host = this.host;
                File consumedFile = this.outputFile;
                SphereSession session = this.session;
                // The size is taken before the save call and is used only in the log line.
                long length = consumedFile.length();
                CameraActivity owner2 = (CameraActivity) host.second;
                CameraActivity.savePanoramaFile(owner2, consumedFile);
                File dir = session.directory;
                File[] files = dir.listFiles();
                // listFiles returns null when the directory is missing or unreadable; then only
                // the directory delete is tried. Every delete result is ignored.
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                dir.delete();
                Logger2.log(2, "PhotoSphere: panorama saved to gallery (" + length + "B)");
                // restart the sphere session while still in sphere mode
                if (owner2.currentMode == CameraMode.SPHERE) {
                    owner2.stopSphereSession();
                    owner2.startSphereSession();
                }
                break;
            default:
                SphereSession session2 = this.session;
                File outputFile = this.outputFile;
                MultiRoleHolder host2 = this.host;
                long startTime = SystemClock.uptimeMillis();
                try {
                    int stitchingSessionId = LightCycle.createNewStitchingSession();
                    // The progress logger is keyed by the stitching session id and removed in
                    // finally, so a render that throws still unregisters it.
                    LightCycle.progressCallbacks.put(stitchingSessionId, new PanoramaProgressLogger());
                    try {
                        Logger2.log(2, "PanoramaSession: rendering panorama from " + session2.directory);
                        LightCycle.renderNextSession(stitchingSessionId);
                    } finally {
                        LightCycle.progressCallbacks.remove(Integer.valueOf(stitchingSessionId));
                    }
                    // This time covers only the render call, not the later stitchPanorama step.
                    long stitchMs = SystemClock.uptimeMillis() - startTime;
                    if (!outputFile.exists() || outputFile.length() == 0) {
                        session2.rendering = false;
                        host2.onStitchFailed("renderNextSession produced no output (" + stitchMs + "ms)");
                        return;
                    }
                    // horizontal coverage in degrees; 70° or more opens in the pano viewer
                    HashMap manifest = PanoUtils.readMetadata(new File(session2.directory, "session.meta").getAbsolutePath());
                    float coverageDegrees = 0f;
                    if (manifest != null) {
                        try {
                            // The float cast on the first operand makes this a float division: a
                            // cropped width of 4000 out of a full width of 8000 gives 0.5 x 360 =
                            // 180 degrees. A missing key makes parseInt throw
                            // NumberFormatException, which leaves the coverage at 0.
                            coverageDegrees = (float) Integer.parseInt((String) manifest.get("cropped_area_width"))
                                    / Integer.parseInt((String) manifest.get("full_pano_width"))
                                    * 360f;
                        } catch (NumberFormatException e) {
                        }
                    }
                    // A missing manifest leaves the coverage at 0, so ppv is false and
                    // stitchPanorama receives a null manifest.
                    boolean ppv = (coverageDegrees >= 70f);
                    PanoUtils.stitchPanorama(outputFile.getPath(), manifest,
                            session2.directory.getAbsolutePath(), ppv, true, false);
                    Logger2.log(2, "PanoramaSession: stitch done in " + stitchMs + "ms, fov=" + coverageDegrees
                            + ", out=" + outputFile.length() + "B, usePanoViewer=" + ppv);
                    // The posted UI task takes its session from host2.first, not from this task's
                    // session.
                    session2.rendering = false;
                    ((CameraActivity) host2.second).runOnUiThread(
                            new PanoramaStitchTask(host2, outputFile, (SphereSession) host2.first));
                    break;
                } catch (Throwable t) {
                    Logger2.log(4, "PanoramaSession: stitch failed " + t, t);
                    session2.rendering = false;
                    host2.onStitchFailed(String.valueOf(t));
                    return;
                }
        }
    }
}
