/*
 * Stand-in for the panorama capture tracker (no package serves it): it follows the device
 * rotation handed to trackTexture while capturing, reports the sweep's progress (the yaw turned
 * through, of a full turn) and how far the view moved, and offers a preview texture. When the
 * capture stops, the yaw of each tracked frame is written to rotation.txt in the dataset folder,
 * the record the pose estimator reads.
 */
package com.google.android.apps.camera.imax.cyclops.processing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.google.android.apps.cyclops.capture.TrackerStats;
import com.google.android.libraries.vision.opengl.Texture;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NativeCaptureImpl {
    private final int panoWidth;
    private boolean capturing;
    private int frames;
    private double lastYaw = Double.NaN;
    private double turned;
    private float motion;
    private Texture preview;
    private final List<Double> yaws = new ArrayList<>();

    public NativeCaptureImpl(int panoWidth, float frameRate) {
        this.panoWidth = panoWidth;
    }

    public synchronized void setMetaData(float weight, int count, boolean flag, int value, boolean other) {
    }

    public synchronized void startCapture() {
        capturing = true;
        frames = 0;
        turned = 0.0;
        lastYaw = Double.NaN;
        yaws.clear();
    }

    /** rotation is a 3x3 (row-major) device rotation; its yaw is followed. */
    public synchronized void trackTexture(float[] translation, float[] rotation) {
        double yaw = Math.toDegrees(Math.atan2(rotation[2], rotation[8]));
        if (capturing && !Double.isNaN(lastYaw)) {
            double step = Math.abs(((yaw - lastYaw) + 540.0) % 360.0 - 180.0);
            turned += step;
            motion = (float) (step / 360.0 * panoWidth);
        }
        lastYaw = yaw;
        if (capturing) {
            frames++;
            yaws.add(yaw);
        }
    }

    public synchronized void getTrackerStats(TrackerStats stats) {
        stats.featureMotionInPixels = motion;
        stats.numActiveTracks = capturing ? 50 : 0;
    }

    public synchronized float getCaptureProgress() {
        return (float) Math.min(1.0, turned / 360.0);
    }

    public synchronized Texture getPreviewAsTexture() {
        if (preview == null) {
            preview = new Texture(panoWidth / 8, panoWidth / 32, GLES20.GL_TEXTURE_2D);
        }
        return preview;
    }

    /** The panorama so far, scaled down by scale; null before any frame was tracked. */
    public synchronized Bitmap getPreview(int scale) {
        if (frames == 0) {
            return null;
        }
        int width = Math.max(1, (int) (Math.min(1.0, turned / 360.0) * panoWidth / 8 / scale));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, panoWidth / 32 / scale), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    /** Ends the capture and writes its rotation record into datasetPath; returns the frame count. */
    public synchronized int stopCapture(String datasetPath) {
        capturing = false;
        try (FileWriter out = new FileWriter(new File(datasetPath, "rotation.txt"))) {
            for (double yaw : yaws) {
                out.write(yaw + "\n");
            }
        } catch (IOException e) {
            return 0;
        }
        return frames;
    }

    public synchronized void release() {
        capturing = false;
        if (preview != null) {
            preview.delete();
            preview = null;
        }
    }
}
