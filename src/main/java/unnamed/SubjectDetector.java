package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.components.containers.Detection;
import com.google.mediapipe.tasks.vision.objectdetector.ObjectDetector;
import com.google.mediapipe.tasks.vision.objectdetector.ObjectDetectorResult;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.composition.CompositionGuideView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds objects in preview frames for the composition guide, on its own thread: the detector is
 * created there (TaskRunner kind 0), one frame at a time is detected (DetectTask, while busy is
 * set), and the best object becomes the screen's object subject.
 */
public final class SubjectDetector {
    public final CameraActivity activity;
    public final HandlerThread thread;
    public final Handler handler;
    public final AtomicBoolean busy = new AtomicBoolean();
    public volatile boolean released;
    public volatile boolean ready;
    public ObjectDetector detector;

    public SubjectDetector(CameraActivity activity) {
        this.activity = activity;
        thread = new HandlerThread("SubjectDetector");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new TaskRunner(0, this, activity.getApplicationContext()));
    }

    /**
     * Takes an NV21 frame unless the detector is not ready or still busy with the last one.
     * rotation turns the frame upright; a front camera's frame is mirrored.
     */
    public final void offer(byte[] nv21, int width, int height, int rotation, boolean frontFacing) {
        if (!ready || released || !busy.compareAndSet(false, true)) {
            return;
        }
        handler.post(new DetectTask(this, nv21, width, height, rotation, frontFacing));
    }

    public final void detect(byte[] data, int width, int height, int rotation, boolean frontFacing) {
        ObjectDetector objectDetector = detector;
        if (objectDetector == null || released) {
            return;
        }
        ObjectDetectorResult result = objectDetector.detect(new BitmapImageBuilder(toBitmap(data, width, height)).build());
        ArrayList<SubjectBox> boxes = new ArrayList<>();
        float[] best = null;
        float bestScore = -1.0F;
        for (Detection detection : result.detections()) {
            RectF r = detection.boundingBox();
            float[] box = upright(r.left / width, r.top / height, r.right / width, r.bottom / height, rotation, frontFacing);
            float score = detection.categories().isEmpty() ? 0.0F : detection.categories().get(0).score();
            boxes.add(new SubjectBox(box[0], box[1], box[2], box[3], 1, score));
            if (score > bestScore) {
                best = box;
                bestScore = score;
            }
        }
        float[] object = best;
        float confidence = bestScore;
        long time = SystemClock.uptimeMillis();
        activity.runOnUiThread(() -> {
            if (released) {
                return;
            }
            FaceRegionTracker tracker = activity.subjectTracker;
            if (object != null) {
                tracker.objectBox = object;
                tracker.objectTime = time;
                tracker.objectConf = confidence;
            }
            activity.objectCount = boxes.size();
            CompositionGuideView guide = activity.compositionGuide;
            if (guide != null) {
                guide.setDetections(boxes);
            }
            activity.updateCompositionAdvice();
        });
    }

    /** Closes the detector; runs on the detector's thread (TaggedRunnable kind 22). */
    public final void release() {
        ready = false;
        ObjectDetector objectDetector = detector;
        detector = null;
        if (objectDetector != null) {
            objectDetector.close();
        }
    }

    /** An NV21 frame as an ARGB bitmap (BT.601, full range). */
    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            int uv = frame + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                int v = (nv21[uv + (x & ~1)] & 0xFF) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402F * v));
                int g = clamp(luma - (int) (0.344F * u + 0.714F * v));
                int b = clamp(luma + (int) (1.772F * u));
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    /**
     * A box in sensor-frame fractions turned clockwise by rotation (0, 90, 180, 270) and mirrored
     * for a front camera, as left, top, right, bottom of the upright frame.
     */
    public static float[] upright(float left, float top, float right, float bottom, int rotation, boolean mirror) {
        float[] box;
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                box = new float[]{1.0F - bottom, left, 1.0F - top, right};
                break;
            case 180:
                box = new float[]{1.0F - right, 1.0F - bottom, 1.0F - left, 1.0F - top};
                break;
            case 270:
                box = new float[]{top, 1.0F - right, bottom, 1.0F - left};
                break;
            default:
                box = new float[]{left, top, right, bottom};
                break;
        }
        if (mirror) {
            float l = box[0];
            box[0] = 1.0F - box[2];
            box[2] = 1.0F - l;
        }
        return box;
    }
}
