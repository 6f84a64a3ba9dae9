/*
 * Holds two untyped slots plus an integer role tag, and the role decides what the slots carry.
 * Examples are gradient stops (an int[] of colors with a float[] of positions), a panorama dataset
 * directory with its name, a camera controller with a request builder, or an activity paired with
 * a view or detector. Constructors fill first and second for one role. Each instance method casts
 * the slots to the types that role uses, so calling it on a holder of another role throws
 * ClassCastException.
 */
package unnamed;

import android.view.Surface;
import android.hardware.camera2.CameraAccessException;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.Choreographer;
import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.lut.LutSelectorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class MultiRoleHolder
        implements ValueListener
{
    public static MultiRoleHolder instance;
    /**
     * Set by every constructor, either passed in or fixed (4, 19, 22, 24).
     */
    public int role;
    public Object first;
    public Object second;

    public MultiRoleHolder(final int role) {
        this.role = role;
        switch (role) {
            case 3:
                // Choreographer.getInstance throws IllegalStateException on a thread without a
                // Looper, so role 3 must be built on a looper thread such as the main thread.
                this.first = Choreographer.getInstance();
                this.second = Looper.myLooper();
                return;
            case 8:
                return;
            case 18: {
                // Both holders start from the same Boolean.FALSE but are separate ValueHolder
                // objects, so they change independently.
                final Boolean initial = Boolean.FALSE;
                this.first = new ValueHolder(initial);
                this.second = new ValueHolder(initial);
                return;
            }
            case 23:
                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
                return;
            default:
                this.first = null;
                this.second = null;
                return;
        }
    }

    /**
     * Only the second slot is filled; first keeps its default null.
     */
    public MultiRoleHolder(final int role, Object o) {
        this.role = role;
        this.second = o;
    }

    public MultiRoleHolder(int role, Object second, Object first) {
        this.role = role;
        this.second = second;
        this.first = first;
    }

    /**
     * The flag is not stored, and second is forced to null.
     */
    public MultiRoleHolder(final int role, final Object first, final boolean flag) {
        this.role = role;
        this.first = first;
        this.second = null;
    }

    public MultiRoleHolder(Object first, Object second, int role, boolean flag) {
        this.role = role;
        this.first = first;
        this.second = second;
    }

    /**
     * The banner goes into second and the diagnostics into first; the handler argument is not
     * kept.
     */
    public MultiRoleHolder(String banner, CameraDiagnostics diagnostics, MultiModeHandler2 multiModeHandler2) {
        this.role = 4;
        this.second = banner;
        this.first = diagnostics;
    }

    public MultiRoleHolder(final Animator animator) {
        this.role = 19;
        this.first = null;
        final AnimatorSet set = new AnimatorSet();
        this.second = set;
        // The set holds only this one animator; starting it is left to the caller of second.
        set.play(animator);
    }

    /**
     * Positions must have at least as many entries as colors, or get(i) throws
     * IndexOutOfBoundsException. A null element throws NullPointerException when it is unboxed.
     */
    public MultiRoleHolder(final ArrayList colors, final ArrayList positions) {
        this.role = 22;
        final int size = colors.size();
        this.first = new int[size];
        this.second = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.first)[i] = (Integer) colors.get(i);
            ((float[]) this.second)[i] = (Float) positions.get(i);
        }
    }

    public MultiRoleHolder(final int startColor, final int endColor) {
        this.role = 22;
        this.first = new int[] {startColor, endColor};
        // Two stops at 0 and 1 give a plain start-to-end gradient; the three-color form adds a
        // middle stop at 0.5.
        this.second = new float[] {0.0F, 1.0F};
    }

    public MultiRoleHolder(final int startColor, final int centerColor, final int endColor) {
        this.role = 22;
        this.first = new int[] {startColor, centerColor, endColor};
        this.second = new float[] {0.0F, 0.5F, 1.0F};
    }

    public MultiRoleHolder(final CameraActivity activity) {
        this.role = 24;
        // The name has one-second resolution. Two datasets made within the same second get the
        // same directory, mkdirs returns false and only a log line results.
        final String string = "PANO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        final File parent = new File(activity.getCacheDir(), "datasets");
        final File value = new File(parent, string);
        if (!parent.exists()) {
            parent.mkdir();
        }
        if (!value.mkdirs()) {
            Logger2.log(4, "PanoDataset: Failed to create directory " + value);
        }
        // First holds the directory and second holds its bare name, which the path getters below
        // join.
        this.first = value;
        this.second = value.getName();
    }

    /**
     * For n of 1 or more, n2 stays between 0 and n-1, so the final check never fires and the
     * result is i / n rounded down. For example, i=5, n=2 closes groups at k=1 and k=3 and returns
     * 2. For n of 0 or less, every step counts, plus one at the end, giving i+1. A negative i
     * skips the loop.
     */
    public static int countGroups(final int i, final int n) {
        int n2 = 0;
        int n3 = 0;
        int n4;
        for (int k = 0; k < i; k = n4) {
            final int n5 = n2 + 1;
            if (n5 == n) {
                ++n3;
                n2 = 0;
            }
            else if (n5 > n) {
                n2 = 1;
                ++n3;
            }
            else {
                n2 = n5;
            }
            n4 = k + 1;
        }

        int n6 = n3;
        if (n2 + 1 > n) {
            n6 = n3 + 1;
        }
        return n6;
    }

    public String getVrFilePath() {
        // The file sits inside the dataset directory and is named after it, e.g.
        // <dir>/PANO_<stamp>.vr.jpg.
        return ((File) this.first) + File.separator + (String) this.second + ".vr.jpg";
    }

    public String getCaptureVideoPath() {
        return this.getFullPath() + File.separator + "capture.mp4";
    }

    /**
     * Empties only the first SparseIntArray; the second keeps its entries.
     */
    public void clearSparseCounts() {
        ((SparseIntArray) first).clear();
    }

    /**
     * Second is the selector view and first is the preset it was downloading; a preset with id 42
     * gets the suffix " (store #42)".
     */
    public void applyLutFile(final File file) {
        final LutSelectorView lutSelectorView = (LutSelectorView) this.second;
        LutSelectorView.clearBusy(lutSelectorView);
        // The bar goes back to indeterminate for the next download. The suffix tags the name with
        // the preset's store id.
        lutSelectorView.progress.setIndeterminate(true);
        final LutPreset lutPreset = (LutPreset) this.first;
        lutSelectorView.applyLutFile(file, lutPreset.name, " (store #" + lutPreset.id + ")");
    }

    public void onStitchFailed(String string) {
        // Only logs here; any UI reaction runs on the activity's UI thread through TaggedRunnable
        // tag 6, which wraps this holder.
        Logger2.log(4, "PhotoSphere: stitch failed: " + string + " (session kept for debug: cache/pano_session)");
        ((CameraActivity) this.second).runOnUiThread(new TaggedRunnable(6, this));
    }

    /**
     * The cached view size and guide scale are brought up to date before the detector sees the
     * frame, so both always describe the latest frame size.
     */
    public void onFrameAvailable(byte[] fakeTexture2Frame, int frameWidth, int frameHeight, int frameFormat, boolean isAutoExposureLocked) {
        // Update view dimensions and scale if needed
        if (frameWidth != ((CameraActivity) this.second).viewWidth || frameHeight != ((CameraActivity) this.second).viewHeight) {
            ((CameraActivity) this.second).viewWidth = frameWidth;
            ((CameraActivity) this.second).viewHeight = frameHeight;
            ((CameraActivity) this.second).updateGuideScale();
        }

        // SubjectDetector.offer queues the frame only while ready, not released and not busy.
        ((SubjectDetector) this.first).offer(fakeTexture2Frame, frameWidth, frameHeight, frameFormat, isAutoExposureLocked);
    }

    public void postMessage(final String s) {
        final Activity activity = (CameraActivity) this.second;
        final View view = (View) this.first;
        // Both the view and the message go to the UI thread, since this may be called from a
        // worker thread.
        activity.runOnUiThread(new RecordingFinishTask(this, view, s, 0));
    }

    public void applyRequestTargets(final Object o) {
        final EvaluationResult surfaceUpdate = (EvaluationResult)o;
        final CameraController cameraController = (CameraController)this.second;
        final CaptureRequest.Builder builder = (CaptureRequest.Builder) this.first;
        // Nothing happens if the controller has moved on to another builder, so stale updates
        // leave the current request alone.
        if (cameraController.requestBuilder == builder) {
            final Set<Surface> set = cameraController.pendingSurfaces;
            // The loop walks a copy because it removes from the live set; iterating the set itself
            // would throw ConcurrentModificationException. With pending {A,B} and targets {B,C}, A
            // is removed here and C is added below.
            for (final Surface next : new LinkedHashSet<Surface>(set)) {
                if (!surfaceUpdate.targets.contains(next)) {
                    builder.removeTarget(next);
                    set.remove(next);
                }
            }
            for (final Surface value : (Set<Surface>) surfaceUpdate.targets) {
                // add returns false for a surface already pending, so no surface is added to the
                // builder twice. No repeating request is issued here, unlike onValueChanged.
                if (set.add(value)) {
                    builder.addTarget(value);
                }
            }
        }
    }

    public void deleteDirectory() {
        final File file = new File(this.getFullPath());
        // listFiles returns null if the path is not a directory or cannot be read, and then
        // nothing is deleted. Only direct children are removed, so a non-empty subdirectory makes
        // both its own delete and the final one fail silently.
        final File[] files = file.listFiles();
        if (files != null) {
            for (final File file2 : files) {
                file2.delete();
            }
            file.delete();
        }
    }

    public String getFullPath() {
        final File file = (File) this.first;
        // Rebuilds the directory path from its parent and name, so it matches the path of the File
        // in first.
        return file.getParent() + File.separator + file.getName();
    }

    /**
     * Role 10: the preview request graph resolved to a new set of outputs. The request builder
     * (first) targets exactly those surfaces, and a running session repeats the new request.
     */
    @Override
    public void onValueChanged(Object newValue) {
        CameraController controller = (CameraController) this.second;
        CaptureRequest.Builder builder = (CaptureRequest.Builder) this.first;
        // This drops every pending target and re-adds the full new set, without checking whether
        // the controller still uses this builder.
        for (Object surface : controller.pendingSurfaces) {
            builder.removeTarget((Surface) surface);
        }
        controller.pendingSurfaces.clear();
        for (Object surface : ((EvaluationResult) newValue).targets) {
            builder.addTarget((Surface) surface);
            controller.pendingSurfaces.add(surface);
        }
        // With no session open, the targets are only staged on the builder for the next session to
        // use.
        if (controller.captureSession != null) {
            try {
                controller.setRepeatingSafely(builder.build(), controller.captureCallback, "outputs changed");
            } catch (CameraAccessException e) {
                // A failed repeating request is logged, not rethrown, so the builder and
                // pendingSurfaces keep the new targets anyway.
                Logger2.log(3, "Request graph: repeating request with new outputs failed: " + e.getMessage());
            }
        }
    }
}
