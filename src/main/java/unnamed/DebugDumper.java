/*
 * Collects diagnostics for one capture and writes them as plain-text reports in a per-shot folder
 * under the app's files directory. Each instance takes the next shot number from a shared counter
 * and names its folder from the wall-clock time and that number. It creates the folder only when
 * the debug preference is on. During the shot, callers append labelled steps with recordStep, add
 * results to burstFrames and assign the AE fields. dumpDebug then writes summary.txt,
 * shot_params.txt, burst_actual.txt and time_log.txt in that order, while writeBurstDesc is a
 * separate call. Every writer checks isDebugEnabled again, and an error opening one file is logged
 * so the remaining files are still attempted.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instances hold mutable public state with no synchronization of their own; only the shot counter
 * is atomic.
 */
public final class DebugDumper {

    /**
     * Structured debug output writer for GCamAGC shots.
     *
     * Writes diagnostic text files to a subdirectory under the app's files/debug/ tree.
     * Gated by the pref_gcam_debug_key preference — when disabled, the shot directory is
     * not created and all methods are no-ops.
     *
     * Output files per shot:
     *   - summary.txt   — comprehensive shot report (AE/AWB/AF, merge, timing)
     *   - time_log.txt  — per-step timing breakdown
     *   - burst_desc.txt — target burst description
     *   - burst_actual.txt — captured frames + metadata
     *   - shot_params.txt — active settings at shot time
     */

    public static final AtomicInteger shotCounter = new AtomicInteger(0);

    /**
     * Taken from shotCounter at construction, so the first instance in a process gets 0; it is
     * printed in the summary and time log headers and, zero-padded to three digits, in the folder
     * name.
     */
    public final int shotId;
    /**
     * A nanoTime reference for every elapsedMs in timings; it is not wall-clock time and is only
     * meaningful as a difference.
     */
    public final long startNanos;
    /**
     * Fixed at construction even when the folder is never created; because isDebugEnabled treats a
     * missing folder as disabled, turning the preference on later does not create it.
     */
    public final File dumpDir;

    // ── Timing entries ────────────────────────────────────────────────────────
    public final ArrayList<TimingEntry> timings;

    // ── Burst tracking ────────────────────────────────────────────────────────
    public final ArrayList<CaptureResultHolder> burstFrames;
    /**
     * A raw list that the summary reads only to count its non-null entries against its size.
     */
    public final ArrayList selectedFrames;

    // ── AE values ─────────────────────────────────────────────────────────────
    public double aeAverage;
    /**
     * These fields and aeAverage start at -1 as a "not set" marker and are read only when
     * dumpDebug runs, so callers must assign them before that call for the AutoExposure block to
     * carry real values.
     */
    public double baseGain;
    public double whitePoint;
    public float shotNoise;
    public float readNoise;
    public double gainNoiseLimit;
    /**
     * Defaults to false, which alone makes the AutoExposure block print "false (skipped)" whatever
     * the numeric fields hold.
     */
    public boolean aeEnabled;

    public DebugDumper() {
        this.timings = new ArrayList<>();
        this.burstFrames = new ArrayList<>();
        this.selectedFrames = new ArrayList();
        // Once the AE block is enabled, baseGain, whitePoint and the noise figures are printed
        // unchecked, so a field left at -1 shows as a negative number, e.g. -0.0039 for base_gain
        // (-1 / 255).
        this.aeAverage = -1;
        this.baseGain = -1;
        this.whitePoint = -1;
        this.shotNoise = -1;
        this.readNoise = -1;
        this.gainNoiseLimit = -1;
        this.aeEnabled = false;

        // getAndIncrement returns the old value, so ids run 0, 1, 2 across instances, and
        // constructions on different threads still get distinct ids.
        this.shotId = shotCounter.getAndIncrement();
        this.startNanos = System.nanoTime();

        // Build dump directory: files/debug/AGC_<timestamp>_<shotnum>/
        String dumpName = String.format(java.util.Locale.US, "AGC_%s_%03d", new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date()), Integer.valueOf(this.shotId));
        // The debug root is created whether or not debugging is on; mkdirs results are not
        // checked, and a failure shows up later as dumpDir.exists() being false.
        File debugRoot = new File(CameraUtils.getAppFilesDir(), "debug");
        if (!debugRoot.exists()) {
            debugRoot.mkdirs();
        }
        this.dumpDir = new File(debugRoot, dumpName);

        // Only this branch creates the per-shot folder, so the preference value at construction
        // decides whether this instance can ever write.
        if (CameraPrefs.prefs.getBoolean("pref_gcam_debug_key", false)) {
            dumpDir.mkdirs();
        }
    }

    // ── Timing ────────────────────────────────────────────────────────────────

    /**
     * Record a timestamp for a shot step. No-op when debug is disabled.
     */
    public final void recordStep(String label) {
        // When disabled nothing is recorded, so timings stays empty and the timing sections later
        // print no Total line.
        if (!isDebugEnabled()) {
            return;
        }
        long now = System.nanoTime();
        // Example: steps at 5 ms and 12 ms after construction give elapsed 5.0 and 12.0; the first
        // delta is 0.0 because there is no previous entry, and the second is 7.0.
        float elapsedMs = (now - startNanos) / 1000000.0f;
        float deltaMs = timings.isEmpty()
                ? 0.0f
                : (now - ((TimingEntry) timings.get(timings.size() - 1)).nanos) / 1000000.0f;
        // Keeping the raw nanos lets the next call measure its delta; the list is append-only, so
        // its last entry holds the latest elapsed value used as Total.
        timings.add(new TimingEntry(label, elapsedMs, deltaMs, now));
    }

    // ── Debug dump ────────────────────────────────────────────────────────────

    /**
     * Write all debug text files. No-op when debug is disabled.
     *
     * @param cameraId     camera ID being used
     * @param isFrontCamera whether this is the front camera
     * @param imageWidth   output image width
     * @param imageHeight  output image height
     * @param aspectRatio  aspect ratio label
     * @param hdrMode      HDR mode label
     * @param burstRequested number of burst frames requested
     * @param burstCaptured  actual number of frames captured
     * @param burstZsl       number of ZSL ring frames contributed
     * @param mergedFrames   number of frames merged
     * @param flashMode      flash mode label
     * @param jpegQuality    JPEG quality
     * @param orientation    device orientation in degrees
     */
    public final void dumpDebug(
            String cameraId,
            boolean isFrontCamera,
            int imageWidth,
            int imageHeight,
            String aspectRatio,
            String hdrMode,
            int burstRequested,
            int burstCaptured,
            int burstZsl,
            int mergedFrames,
            String flashMode,
            int jpegQuality,
            int orientation) {
        // Returns before recording anything, so the start and complete steps are added only for
        // enabled shots.
        if (!isDebugEnabled()) {
            return;
        }
        // No other step is recorded while the files are written, so Total in both summary.txt and
        // time_log.txt is the elapsed time at this point.
        recordStep("Debug dump start");
        ArrayList szl = selectedFrames;
        File dir = dumpDir;
        // The preference and folder are checked again before each file, so turning the preference
        // off part-way skips the files that follow; the write helpers repeat the same check.
        if (isDebugEnabled()) {
            try {
                // Only opening the FileWriter can raise the IOException caught below; PrintWriter
                // records later write errors internally instead of throwing, so a failed write
                // ends in a closed file with no log entry.
                PrintWriter summaryPw = new PrintWriter(new FileWriter(new File(dir, "summary.txt")));
                try {
                    summaryPw.println("AGC version: 1.0.0");
                    summaryPw.println("Build: GCamAGC debug");
                    summaryPw.printf("Shot ID: %d%n", Integer.valueOf(shotId));
                    summaryPw.printf("ZSL shot: %s%n", "Yes");
                    summaryPw.printf("Device: %s %s%n", Build.MANUFACTURER, Build.MODEL);
                    // Front or rear comes only from the caller's flag.
                    summaryPw.printf("Camera: sensor ID %s (%s)%n", cameraId, isFrontCamera ? "front" : "rear");
                    summaryPw.printf("Resolution: %d x %d%n", Integer.valueOf(imageWidth), Integer.valueOf(imageHeight));
                    summaryPw.printf("Aspect ratio: %s%n", aspectRatio);
                    summaryPw.println();

                    // The AE, AWB and AF result headers are written with no lines under them.
                    summaryPw.println("--- AE Results ---");
                    summaryPw.println();
                    summaryPw.println("--- AWB Results ---");
                    summaryPw.println();
                    summaryPw.println("--- AF Results ---");
                    summaryPw.println();

                    summaryPw.println("--- Burst Configuration ---");
                    summaryPw.printf("  HDR mode:            %s%n", hdrMode);
                    summaryPw.printf("  Requested frames:    %d%n", Integer.valueOf(burstRequested));
                    summaryPw.printf("  Actual frames:       %d%n", Integer.valueOf(burstCaptured));
                    summaryPw.printf("  ZSL ring frames:     %d%n", Integer.valueOf(burstZsl));
                    // PSL frames is always written as 0.
                    summaryPw.printf("  PSL frames:          %d%n", Integer.valueOf(0));

                    int selected = 0;
                    // Every non-null entry in the selection list counts as selected
                    Iterator selectionIterator = szl.iterator();
                    // Null entries are skipped, so the selected count printed below can be lower
                    // than the list size.
                    while (selectionIterator.hasNext()) {
                        if (selectionIterator.next() != null) {
                            selected++;
                        }
                    }
                    // Example: a selection list of [a, null, b] prints "2 of 3 selected".
                    summaryPw.printf("  Frame selection:     %d of %d selected%n", Integer.valueOf(selected), Integer.valueOf(szl.size()));
                    summaryPw.printf("  Rejected frames:     %d (%s)%n", Integer.valueOf(selected), "none");
                    summaryPw.printf("  Base frame index:    %d%n", Integer.valueOf(selected));
                    summaryPw.println();

                    summaryPw.println("--- Merge Results ---");
                    summaryPw.printf("  Merge method:        PyramidMerging (Wiener pyramid)%n");
                    summaryPw.printf("  Frames merged:       %d%n", Integer.valueOf(mergedFrames));
                    summaryPw.printf("  Input resolution:    %d x %d%n", Integer.valueOf(imageWidth), Integer.valueOf(imageHeight));
                    summaryPw.println();

                    summaryPw.println("--- AutoExposure ---");
                    // A negative aeAverage means the -1 default was never replaced, so the block
                    // is skipped even when aeEnabled is set.
                    if (aeEnabled && aeAverage >= 0) {
                        summaryPw.printf("  ae_enabled:          true%n");
                        summaryPw.printf("  avg (hist, 0-255):   %.2f%n", Double.valueOf(aeAverage));
                        // Example: baseGain 128 and aeAverage 64 print 0.5020 (gain scaled to 0–1)
                        // and ×2.00; Math.max divides by 1 instead when aeAverage is below 1,
                        // keeping the ratio finite.
                        summaryPw.printf("  base_gain (mpy):     %.4f  (×%.2f brightness)%n", Double.valueOf(baseGain / 255.0), Double.valueOf(baseGain / Math.max(aeAverage, 1.0)));
                        summaryPw.printf("  white_point:         %.4f%n", Double.valueOf(whitePoint / 255.0));
                        summaryPw.printf("  noise_s (shot):      %.6f%n", Float.valueOf(shotNoise));
                        summaryPw.printf("  noise_o (read):      %.6f%n", Float.valueOf(readNoise));
                        summaryPw.printf("  gain_noise_limit:    %.3f%n", Double.valueOf(gainNoiseLimit));
                        double avg = aeAverage;
                        // The thresholds are upper bounds tested in order and each bin excludes
                        // its limit: 59.9 is "dark (indoor/dusk)", 60 is "dim", and 200 or more is
                        // "very bright (outdoor)".
                        String brightness = avg < 30.0 ? "very dark (night)"
                                : avg < 60.0 ? "dark (indoor/dusk)"
                                : avg < 100.0 ? "dim"
                                : avg < 160.0 ? "normal"
                                : avg < 200.0 ? "bright"
                                : "very bright (outdoor)";
                        summaryPw.printf("  scene_brightness:    %s%n", brightness);
                    } else {
                        summaryPw.printf("  ae_enabled:          false (skipped)%n");
                    }
                    summaryPw.println();

                    summaryPw.println("--- Processing ---");
                    summaryPw.printf("  Flash mode:          %s%n", flashMode);
                    summaryPw.printf("  JPEG quality:        %d%n", Integer.valueOf(jpegQuality));
                    // Read from preferences now rather than passed in, so it reflects the setting
                    // at dump time.
                    summaryPw.printf("  Grid overlay:        %s%n", CameraPrefs.getGridMode());
                    summaryPw.printf("  Orientation:         %d°%n", Integer.valueOf(orientation));
                    summaryPw.println();

                    summaryPw.println("--- Timing ---");
                    // Each line shows the step's delta from the previous step, with the label and
                    // its colon padded to 30 columns.
                    for (TimingEntry e : timings) {
                        summaryPw.printf("  %-30s %.2f ms%n", e.label + ":", Float.valueOf(e.deltaMs));
                    }
                    // Total is the last entry's time since construction, not the sum of deltas:
                    // steps at 3, 8 and 15 ms list deltas 0, 5 and 7 (sum 12) but Total 15.
                    if (!timings.isEmpty()) {
                        summaryPw.printf("  %-30s %.2f ms%n", "Total:", Float.valueOf(((TimingEntry) timings.get(timings.size() - 1)).elapsedMs));
                    }
                    summaryPw.println();
                    summaryPw.println("Success.");
                    summaryPw.close();
                } catch (Throwable t) {
                    try {
                        summaryPw.close();
                    } catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
            } catch (IOException e) {
                // Logged and not rethrown, so a summary failure still lets shot_params,
                // burst_actual and the time log be attempted; non-I/O exceptions are not caught
                // here and leave the method.
                Logger2.log(4, "DebugDumper", "Failed to write summary.txt", e);
            }
        }

        // Both helpers check the preference on their own; writeBurstActual reads burstFrames as it
        // stands at this moment.
        writeShotParams(imageWidth, imageHeight, aspectRatio);
        writeBurstActual();

        if (isDebugEnabled()) {
            try {
                PrintWriter timePw = new PrintWriter(new FileWriter(new File(dir, "time_log.txt")));
                try {
                    timePw.println("--- GCamAGC Time Log ---");
                    timePw.printf("Shot ID: %d%n", Integer.valueOf(shotId));
                    // Wall-clock time of writing, not of construction, so it can be later than the
                    // time in the folder name.
                    timePw.printf("Timestamp: %s%n", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US).format(new java.util.Date()));
                    timePw.println();
                    // Labels are padded to 50 columns and times right-aligned in 10, matching the
                    // rows below.
                    timePw.printf(" %-50s %10s%n", "Step", "Time (ms)");
                    timePw.println("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");

                    for (TimingEntry e : timings) {
                        timePw.printf(" %-50s %10.2f ms%n", e.label, Float.valueOf(e.deltaMs));
                    }
                    timePw.println("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
                    if (!timings.isEmpty()) {
                        timePw.printf(" %-50s %10.2f ms%n", "Total", Float.valueOf(((TimingEntry) timings.get(timings.size() - 1)).elapsedMs));
                    }
                    timePw.close();
                } catch (Throwable t3) {
                    try {
                        timePw.close();
                    } catch (Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                    throw t3;
                }
            } catch (IOException e) {
                Logger2.log(4, "DebugDumper", "Failed to write time_log.txt", e);
            }
        }

        // Recorded after all files are written, so this step appears in none of this call's
        // reports.
        recordStep("Debug dump complete");
        // The path is logged even when individual files failed to write.
        Logger2.log(2, "DebugDumper", "Debug dump saved to: " + dir.getAbsolutePath());
    }

    // ── Burst actual ──────────────────────────────────────────────────────────

    public final void writeBurstActual() {
        // One block is written per held result, in list order, with frame_count equal to the list
        // size; an empty list yields only the two header lines.
        ArrayList<CaptureResultHolder> frames = burstFrames;
        if (!isDebugEnabled()) {
            return;
        }
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dumpDir, "burst_actual.txt")));
            try {
                pw.printf("burst_actual_file_version   1%n");
                pw.printf("frame_count               %d%n", Integer.valueOf(frames.size()));
                pw.println();

                for (CaptureResultHolder frame : frames) {
                    // The number comes from the holder's requestId, not the loop position.
                    pw.printf("frame %d%n", frame.requestId);

                    // CaptureResult.get returns null for keys the device did not report; each null
                    // becomes -1, "null" or, for flash, "off" below instead of an exception.
                    Long exposure = frame.result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    Integer iso = frame.result.get(CaptureResult.SENSOR_SENSITIVITY);
                    Long duration = frame.result.get(CaptureResult.SENSOR_FRAME_DURATION);
                    Long timestamp = frame.result.get(CaptureResult.SENSOR_TIMESTAMP);
                    Integer aeMode = frame.result.get(CaptureResult.CONTROL_AE_MODE);
                    Integer aeState = frame.result.get(CaptureResult.CONTROL_AE_STATE);
                    Integer awbMode = frame.result.get(CaptureResult.CONTROL_AWB_MODE);
                    Integer awbState = frame.result.get(CaptureResult.CONTROL_AWB_STATE);
                    Integer afMode = frame.result.get(CaptureResult.CONTROL_AF_MODE);
                    Integer afState = frame.result.get(CaptureResult.CONTROL_AF_STATE);
                    Integer lensState = frame.result.get(CaptureResult.LENS_STATE);
                    Float focusDistance = frame.result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                    Float focalLength = frame.result.get(CaptureResult.LENS_FOCAL_LENGTH);
                    Float aperture = frame.result.get(CaptureResult.LENS_APERTURE);
                    Integer flashState = frame.result.get(CaptureResult.FLASH_STATE);

                    // Sensor times are in nanoseconds: 33333333 ns becomes 33.333 ms.
                    float expMs = exposure != null ? (float) exposure.longValue() / 1000000.0f : -1.0f;
                    float analogGain = isoToAnalogGain(iso);
                    // With ISO present, gain 8.0 and 10 ms give tet 80.0; with ISO missing, the -1
                    // gain is replaced by 1.0 so tet is 10.0; a missing exposure makes tet
                    // negative for any positive gain.
                    float tet = (iso != null ? analogGain : 1.0f) * expMs;
                    float durMs = duration != null ? (float) duration.longValue() / 1000000.0f : -1.0f;

                    pw.printf("  current_tet         %.6f%n", Float.valueOf(tet));
                    pw.printf("  exp_time_ms         %.3f%n", Float.valueOf(expMs));
                    pw.printf("  iso                 %d%n", Integer.valueOf(iso != null ? iso.intValue() : -1));
                    pw.printf("  analog_gain         %.4f%n", Float.valueOf(analogGain));
                    pw.printf("  frame_duration_ms   %.3f%n", Float.valueOf(durMs));

                    String flash;
                    if (flashState == null) {
                        flash = "off";
                    } else {
                        // Switching on the Integer unboxes it, hence the null test first; codes
                        // 0–4 follow the FLASH_STATE values, and any other code is written as
                        // "off", like a missing value.
                        switch (flashState) {
                            case 0: flash = "unavailable"; break;
                            case 1: flash = "charging"; break;
                            case 2: flash = "ready"; break;
                            case 3: flash = "fired"; break;
                            case 4: flash = "partial"; break;
                            default: flash = "off"; break;
                        }
                    }
                    pw.printf("  flash               %s%n", flash);
                    pw.printf("  timestamp_ns        %d%n", Long.valueOf(timestamp != null ? timestamp.longValue() : -1L));

                    String aeModeStr;
                    if (aeMode == null) {
                        aeModeStr = "null";
                    } else {
                        int val = aeMode.intValue();
                        // Codes 0–4 follow the CONTROL_AE_MODE values; any other code is printed
                        // raw inside unknown(...).
                        aeModeStr = (val == 0) ? "off" : (val == 1) ? "on" : (val == 2) ? "on_auto_flash"
                                : (val == 3) ? "on_always_flash" : (val == 4) ? "on_auto_flash_redeye"
                                : "unknown(" + aeMode + ")";
                    }
                    pw.printf("  ae_mode             %s%n", aeModeStr);
                    pw.printf("  ae_state            %s%n", describeAeState(aeState));
                    pw.printf("  awb_mode            %s%n", describeAwbMode(awbMode));
                    // Comparing the Integer with int literals unboxes it, so values rather than
                    // references are compared; the null test must come first to avoid unboxing
                    // null.
                    pw.printf("  awb_state           %s%n", awbState == null ? "null"
                            : awbState == 0 ? "inactive"
                            : awbState == 1 ? "searching"
                            : awbState == 2 ? "converged"
                            : awbState == 3 ? "locked"
                            : "unknown(" + awbState + ")");
                    pw.printf("  af_mode             %s%n", describeAfMode(afMode));
                    pw.printf("  af_state            %s%n", describeAfState(afState));
                    pw.printf("  lens_state          %s%n", lensState == null ? "null"
                            : lensState == 0 ? "stationary" : lensState == 1 ? "moving"
                            : "unknown(" + lensState + ")");
                    // A missing focus distance, focal length or aperture prints -1 at that field's
                    // precision, e.g. -1.0 for f_number.
                    pw.printf("  focus_distance      %.6f%n", Float.valueOf(focusDistance != null ? focusDistance.floatValue() : -1.0f));
                    pw.printf("  focal_length_mm     %.2f%n", Float.valueOf(focalLength != null ? focalLength.floatValue() : -1.0f));
                    pw.printf("  f_number            %.1f%n", Float.valueOf(aperture != null ? aperture.floatValue() : -1.0f));

                    // Entries in the selection list are only walked here; none is rejected
                    Iterator selectionIterator = selectedFrames.iterator();
                    while (selectionIterator.hasNext()) {
                        selectionIterator.next();
                    }
                    pw.println();
                }
            } catch (Throwable t) {
                try {
                    pw.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
            // Reached only when the loop finished; the catch above closes the writer on the
            // failure path.
            pw.close();
        } catch (IOException e) {
            // As in dumpDebug, a failure to open the file is logged and not rethrown.
            Logger2.log(4, "DebugDumper", "Failed to write burst_actual.txt", e);
        }
    }

    // ── Burst description ─────────────────────────────────────────────────────

    /**
     * Write burst description file. No-op when debug is disabled.
     */
    public final void writeBurstDesc(float expTimeMs, float analogGain, int frameCount) {
        if (!isDebugEnabled()) {
            return;
        }
        try {
            // FileWriter truncates an existing file, so each call rewrites burst_desc.txt and only
            // the last description per shot remains.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dumpDir, "burst_desc.txt")));
            try {
                pw.printf("burst_desc_file_version   1%n");
                pw.printf("frame_count               %d%n", Integer.valueOf(frameCount));
                // Every line describes the same uniform burst: one tet computed once, type "short"
                // and digital gain 1; 10 ms at gain 4 gives tet 40.000000 on each frame.
                float tet = expTimeMs * analogGain;
                // Frames are numbered from 1 with two-digit padding; a frameCount of zero or less
                // writes only the two header lines.
                for (int i = 0; i < frameCount; i++) {
                    pw.printf("frame %02d  type %s  tet %.6f  exp_time_ms %.3f  analog_gain %.4f  digital_gain %d%n",
                            Integer.valueOf(i + 1),
                            "short",
                            Float.valueOf(tet),
                            Float.valueOf(expTimeMs),
                            Float.valueOf(analogGain),
                            Integer.valueOf(1));
                }
                pw.close();
            } catch (Throwable t) {
                try {
                    pw.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        } catch (IOException e) {
            Logger2.log(4, "DebugDumper", "Failed to write burst_desc.txt", e);
        }
    }

    // ── Shot params ───────────────────────────────────────────────────────────

    /**
     * Write active settings at shot time. No-op when debug is disabled.
     */
    public final void writeShotParams(int imageWidth, int imageHeight, String aspectRatio) {
        if (!isDebugEnabled()) {
            return;
        }
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dumpDir, "shot_params.txt")));
            try {
                pw.println("ShotParams");

                // All values below are read from preferences at call time, so they describe the
                // settings when the dump runs, which may differ from those when the frames were
                // taken.
                pw.printf("  shot_params_file_version        1%n");
                pw.printf("  target_width                    %d%n", Integer.valueOf(imageWidth));
                pw.printf("  target_height                   %d%n", Integer.valueOf(imageHeight));
                pw.printf("  aspect_ratio                    %s%n", aspectRatio);
                // zsl is always written as 1.
                pw.printf("  zsl                             %d%n", Integer.valueOf(1));
                pw.printf("  hdr_mode                        %d%n", Integer.valueOf(CameraPrefs.getHdrMode()));
                // A stored 0 is off and 1 is auto; every other value is reported as on.
                pw.printf("  flash_mode                      %s%n",
                        CameraPrefs.prefs.getInt("flash_mode", 0) == 0 ? "off"
                                : CameraPrefs.prefs.getInt("flash_mode", 0) == 1 ? "auto"
                                : "on");
                pw.printf("  final_jpg_quality               %d%n", Integer.valueOf(CameraPrefs.getJpegQuality()));
                pw.printf("  burst_count                     %d%n", Integer.valueOf(CameraPrefs.getBurstCount(CameraPrefs.getHdrMode())));
                // 1 exactly when the configured burst count is 0, otherwise 0.
                pw.printf("  burst_count_auto                %d%n", Integer.valueOf(CameraPrefs.getBurstCount(CameraPrefs.getHdrMode()) == 0 ? 1 : 0));
                pw.printf("  awb_mode                        %d%n", Integer.valueOf(CameraPrefs.prefs.getInt("pref_awb_mode_key", 0)));
                pw.printf("  grid_mode                       %s%n", CameraPrefs.getGridMode());
                pw.println();
                pw.println("  --- Post-Processing ---");
                pw.printf("  denoise_strength                %.3f%n", Float.valueOf(CameraPrefs.getDenoise()));
                pw.printf("  color_denoise_strength          %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_color_denoise_strength_key", 0.0f)));
                pw.printf("  sharpen_strength                %.3f%n", Float.valueOf(CameraPrefs.getSharpenStrength()));
                pw.printf("  exposure_ev                     %.3f%n", Float.valueOf(CameraPrefs.getExposureEv()));
                pw.printf("  contrast                        %.3f%n", Float.valueOf(CameraPrefs.getContrast()));
                pw.printf("  highlights                      %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_highlights_key", 0.0f)));
                pw.printf("  shadows                         %.3f%n", Float.valueOf(CameraPrefs.getShadows()));
                pw.printf("  whites                          %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_whites_key", 0.0f)));
                pw.printf("  blacks                          %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_blacks_key", 0.0f)));
                pw.printf("  temp                            %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_color_temp_key", 0.0f)));
                pw.printf("  tint                            %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_color_tint_key", 0.0f)));
                pw.printf("  vibrance                        %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_color_vibrance_key", 0.0f)));
                pw.printf("  saturation (LR master)          %.3f%n", Float.valueOf(CameraPrefs.getSaturation()));
                pw.printf("  saturation_bright               %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_saturation_bright_key", 0.0f)));
                pw.printf("  saturation_dark                 %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_saturation_dark_key", 0.0f)));
                pw.printf("  texture                         %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_effect_texture_key", 0.0f)));
                pw.printf("  clarity                         %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_effect_clarity_key", 0.0f)));
                pw.printf("  dehaze                          %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_effect_dehaze_key", 0.0f)));
                pw.printf("  vignette                        %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_effect_vignette_key", 0.0f)));
                pw.printf("  grain                           %.3f%n", Float.valueOf(CameraPrefs.getFloatPref("pref_effect_grain_key", 0.0f)));
                pw.println();
                String profileId = CameraPrefs.getSelectedProfile();
                // An empty profile id is printed as "(none)"; getSelectedProfile must not return
                // null, or isEmpty throws here.
                pw.printf("  selected_profile                %s%n", profileId.isEmpty() ? "(none)" : profileId);
                pw.close();
            } catch (Throwable t) {
                try {
                    pw.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
        } catch (IOException e) {
            Logger2.log(4, "DebugDumper", "Failed to write shot_params.txt", e);
        }
    }

    // ── Static helpers ────────────────────────────────────────────────────────

    /** Convert ISO to analog gain multiplier. */
    public static float isoToAnalogGain(Integer iso) {
        // A missing ISO returns -1, the same marker used for other absent metadata.
        if (iso == null) {
            return -1.0f;
        }
        double isoValue = iso.intValue();
        // The two factors of 100 cancel, so the result is iso divided by the minimum ISO: with a
        // minimum of 50, ISO 400 gives 8.0 and ISO 50 gives 1.0.
        return (float) (100.0 / IsoExpoSelector.getMinIso() * isoValue / 100.0);
    }

    /**
     * Maps CONTROL_AWB_MODE values to lowercase names; each == unboxes the Integer against an int
     * constant, so null is handled first, and unrecognised codes appear raw inside unknown(...).
     */
    public static String describeAwbMode(Integer mode) {
        if (mode == null) {
            return "null";
        }
        return mode == CaptureRequest.CONTROL_AWB_MODE_OFF ? "off"
                : mode == CaptureRequest.CONTROL_AWB_MODE_AUTO ? "auto"
                : mode == CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT ? "incandescent"
                : mode == CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT ? "fluorescent"
                : mode == CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT ? "warm_fluorescent"
                : mode == CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT ? "daylight"
                : mode == CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT ? "cloudy_daylight"
                : mode == CaptureRequest.CONTROL_AWB_MODE_TWILIGHT ? "twilight"
                : mode == CaptureRequest.CONTROL_AWB_MODE_SHADE ? "shade"
                : "unknown(" + mode + ")";
    }

    /**
     * The CONTROL_AE_STATE constants are inherited by CaptureRequest from CameraMetadata, so they
     * match the codes CaptureResult reports.
     */
    public static String describeAeState(Integer state) {
        if (state == null) {
            return "null";
        }
        return state == CaptureRequest.CONTROL_AE_STATE_INACTIVE ? "inactive"
                : state == CaptureRequest.CONTROL_AE_STATE_SEARCHING ? "searching"
                : state == CaptureRequest.CONTROL_AE_STATE_CONVERGED ? "converged"
                : state == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE ? "precapture"
                : state == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED ? "flash_required"
                : state == CaptureRequest.CONTROL_AE_STATE_LOCKED ? "locked"
                : "unknown(" + state + ")";
    }

    /**
     * Same pattern for CONTROL_AF_MODE; an unlisted mode prints unknown(...) with its raw code.
     */
    public static String describeAfMode(Integer mode) {
        if (mode == null) {
            return "null";
        }
        return mode == CaptureRequest.CONTROL_AF_MODE_OFF ? "off"
                : mode == CaptureRequest.CONTROL_AF_MODE_AUTO ? "auto"
                : mode == CaptureRequest.CONTROL_AF_MODE_MACRO ? "macro"
                : mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO ? "continuous_video"
                : mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE ? "continuous_picture"
                : mode == CaptureRequest.CONTROL_AF_MODE_EDOF ? "edof"
                : "unknown(" + mode + ")";
    }

    public static String describeAfState(Integer state) {
        if (state == null) {
            return "null";
        }
        // The arrow switch unboxes the Integer, which is why null is checked above; the constants
        // are compile-time ints and so can serve as case labels.
        return switch (state) {
            case CaptureRequest.CONTROL_AF_STATE_INACTIVE -> "inactive";
            case CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN -> "passive_scan";
            case CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED -> "passive_focused";
            case CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN -> "active_scan";
            case CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED -> "focus_locked";
            case CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED -> "not_focused_locked";
            case CaptureRequest.CONTROL_AF_STATE_PASSIVE_UNFOCUSED -> "passive_unfocused";
            default -> "unknown(" + state + ")";
        };
    }

    /** Whether debug output is enabled (pref on AND dump directory exists). */
    public final boolean isDebugEnabled() {
        // Both conditions are evaluated on every call, so a preference change takes effect at the
        // next check, and deleting the folder while running also stops further output.
        return CameraPrefs.prefs.getBoolean("pref_gcam_debug_key", false) && dumpDir.exists();
    }
}
