/*
 * Stand-in for the photo sphere stitcher's Java side (no package serves the stitcher): the lock
 * and ready flag around the engine (LightCycleNative), the device rotation it places frames by,
 * and the stitch, which lays each captured tile into a plain equirectangular image of the
 * engine's output size, writes it as panorama.jpg in the capture folder and adds the image's
 * geometry to the folder's session.meta.
 */
package com.google.android.apps.camera.legacy.lightcycle.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.apps.lightcycle.panorama.LightCycleNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LightCycle {
    public static final Object lock = new Object();
    public static volatile boolean isReady;
    public static final Map<Integer, ProgressCallback> progressCallbacks = new ConcurrentHashMap<>();
    static volatile int currentSession;
    static volatile boolean sensorMovementTooFast;
    /** Hands the engine's progress to the callback of the session being stitched. */
    public static final ProgressCallback lightCycleProgressCallback = percent -> {
        ProgressCallback callback = progressCallbacks.get(currentSession);
        if (callback != null) {
            callback.progress(percent);
        }
    };

    private LightCycle() {}

    public static void resetForPhotoSphereCapture(String outputDir, float fov) {
        synchronized (lock) {
            LightCycleNative.ResetForPhotoSphereCapture(outputDir, fov);
            isReady = true;
        }
    }

    public static void resetTargets() {
        LightCycleNative.rotation = null;
    }

    public static void setFilteredRotation(float[] rotation) {
        LightCycleNative.rotation = rotation != null ? rotation.clone() : null;
    }

    public static int getTargetInRange() {
        return LightCycleNative.targetInRange(LightCycleNative.rotation);
    }

    public static boolean targetHit() {
        return getTargetInRange() >= 0;
    }

    public static boolean takeNewPhoto() {
        return targetHit() && !sensorMovementTooFast;
    }

    public static boolean movingTooFast() {
        return sensorMovementTooFast;
    }

    public static boolean photoSkippedTooFast() {
        return targetHit() && sensorMovementTooFast;
    }

    public static void setSensorMovementTooFast(boolean tooFast) {
        sensorMovementTooFast = tooFast;
    }

    /** 0 while the device is held level enough to place frames, 1 before any rotation is known. */
    public static int deviceOrientationStatus() {
        return LightCycleNative.rotation != null ? 0 : 1;
    }

    public static void startGyroCalibration(float displayRotation) {
    }

    public static void endGyroCalibration(float[] gyroBias, int sampleCount, int elapsedMs) {
    }

    public static void initFrameTexture(int texture, int width, int height) {
    }

    public static void updateFrameTexture(int texture) {
    }

    public static int getNumCapturedTargets() {
        return LightCycleNative.GetNumCapturedTargets();
    }

    public static int getNumTotalTargets() {
        return LightCycleNative.GetNumTotalTargets();
    }

    public static int createNewStitchingSession() {
        synchronized (lock) {
            return LightCycleNative.CreateNewStitchingSession();
        }
    }

    /** Stitches the captured tiles of the current capture folder. */
    public static void renderNextSession(int session) throws IOException {
        currentSession = session;
        String dir;
        int width;
        int height;
        Object[] paths;
        Object[] angles;
        synchronized (lock) {
            dir = LightCycleNative.outputDir();
            width = LightCycleNative.outputWidth;
            height = LightCycleNative.outputHeight;
            paths = LightCycleNative.tilePaths.toArray();
            angles = LightCycleNative.tileAngles.toArray();
        }
        Bitmap pano = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pano);
        canvas.drawColor(Color.BLACK);
        int top = height;
        int bottom = 0;
        for (int i = 0; i < paths.length; i++) {
            Bitmap tile = BitmapFactory.decodeFile((String) paths[i]);
            float[] yawPitch = (float[]) angles[i];
            // Each tile covers its share of the field of view around its own yaw and pitch.
            int tileWidth = Math.max(1, Math.round(width * LightCycleNative.fieldOfView() / 360.0f));
            int tileHeight = Math.max(1, Math.round(tileWidth * 0.75f));
            int x = Math.round(yawPitch[0] / 360.0f * width) - tileWidth / 2;
            int y = Math.round((90.0f - yawPitch[1]) / 180.0f * height) - tileHeight / 2;
            top = Math.max(0, Math.min(top, y));
            bottom = Math.min(height, Math.max(bottom, y + tileHeight));
            if (tile != null) {
                canvas.drawBitmap(tile, null, new Rect(x, y, x + tileWidth, y + tileHeight), null);
            }
            lightCycleProgressCallback.progress((i + 1) * 100 / paths.length);
        }
        if (paths.length == 0) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "panorama.jpg"))) {
            pano.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileWriter meta = new FileWriter(new File(dir, "session.meta"), true)) {
            meta.write("full_pano_width=" + width + "\nfull_pano_height=" + height
                    + "\ncropped_area_width=" + width + "\ncropped_area_height=" + (bottom - top)
                    + "\ncropped_area_left=0\ncropped_area_top=" + top + "\n");
        }
    }
}
