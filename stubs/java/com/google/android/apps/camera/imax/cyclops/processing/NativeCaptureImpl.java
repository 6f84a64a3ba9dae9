/*
 * Stand-in for the panorama capture tracker (no package serves it): it follows the device
 * rotation handed to trackTexture while capturing, reports the sweep's progress (the yaw turned
 * through, of a full turn) and how far the view moved, and offers a preview texture.
 */
package com.google.android.apps.camera.imax.cyclops.processing;

import android.opengl.GLES20;

import com.google.android.apps.cyclops.capture.TrackerStats;
import com.google.android.libraries.vision.opengl.Texture;

public final class NativeCaptureImpl {
    private final int panoWidth;
    private boolean capturing;
    private int frames;
    private double lastYaw = Double.NaN;
    private double turned;
    private float motion;
    private Texture preview;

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

    /** Ends the capture; returns the number of frames it took. */
    public synchronized int stopCapture(int reason) {
        capturing = false;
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
