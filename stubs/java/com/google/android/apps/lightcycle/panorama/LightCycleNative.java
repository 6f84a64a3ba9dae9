/*
 * Stand-in for the photo sphere stitcher's native engine (no package serves it): it keeps the
 * capture targets, places frames by the device rotation that LightCycle hands it, names a file
 * for each captured tile and counts the tiles. No image analysis is done here.
 */
package com.google.android.apps.lightcycle.panorama;

import android.opengl.Matrix;

import com.google.android.apps.camera.legacy.lightcycle.panorama.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LightCycleNative {
    static String outputDir;
    static float fieldOfView = 60.0f;
    static int frameWidth;
    static int frameHeight;
    static float hitAngle = 0.1f;
    static int stitchingSessions;
    public static int outputWidth = 2048;
    public static int outputHeight = 1024;
    /** The device rotation (4x4) of the current frame, set through LightCycle. */
    public static float[] rotation;
    /** Yaw and pitch (degrees) of the targets, and which of them hold a tile. */
    static final List<float[]> targets = new ArrayList<>();
    static final List<Boolean> captured = new ArrayList<>();
    /** Yaw and pitch (degrees) and file of each added tile, in order. */
    public static final List<float[]> tileAngles = new ArrayList<>();
    public static final List<String> tilePaths = new ArrayList<>();

    private LightCycleNative() {}

    public static void Init(int width, int height, float fov, ProgressCallback callback) {
        frameWidth = width;
        frameHeight = height;
        fieldOfView = fov;
    }

    public static String outputDir() {
        return outputDir;
    }

    public static float fieldOfView() {
        return fieldOfView;
    }

    public static int CreateNewStitchingSession() {
        return ++stitchingSessions;
    }

    public static void SetOutputResolutionLarge() {
        outputWidth = 4096;
        outputHeight = 2048;
    }

    public static void ResetForHorizontalCapture(String dir, float fov) {
        reset(dir, fov, new float[]{0.0f});
    }

    public static void ResetForVerticalCapture(String dir, float fov) {
        reset(dir, fov, new float[]{-fov, 0.0f, fov});
        keepYaw(0.0f);
    }

    public static void ResetForWideCapture(String dir, float fov) {
        reset(dir, fov, new float[]{-fov / 2, fov / 2});
    }

    public static void ResetForFisheyeCapture(String dir, float fov) {
        reset(dir, fov, new float[]{0.0f});
        keepYaw(0.0f);
    }

    /** A full sphere: rings of targets every 0.8 field of view in pitch, and both poles. */
    public static void ResetForPhotoSphereCapture(String dir, float fov) {
        List<Float> pitches = new ArrayList<>();
        float step = Math.max(10.0f, fov * 0.8f);
        for (float p = 0.0f; p < 90.0f - step / 2; p += step) {
            pitches.add(p);
            if (p > 0.0f) {
                pitches.add(-p);
            }
        }
        pitches.add(90.0f);
        pitches.add(-90.0f);
        float[] rings = new float[pitches.size()];
        for (int i = 0; i < rings.length; i++) {
            rings[i] = pitches.get(i);
        }
        reset(dir, fov, rings);
    }

    static void reset(String dir, float fov, float[] pitches) {
        outputDir = dir;
        fieldOfView = fov > 0.0f ? fov : 60.0f;
        targets.clear();
        captured.clear();
        tileAngles.clear();
        tilePaths.clear();
        float step = Math.max(10.0f, fieldOfView * 0.8f);
        for (float pitch : pitches) {
            if (Math.abs(pitch) >= 90.0f) {
                targets.add(new float[]{0.0f, pitch});
                captured.add(false);
                continue;
            }
            // Fewer targets towards the poles, where a ring is shorter.
            int count = Math.max(1, (int) Math.ceil(360.0 * Math.cos(Math.toRadians(pitch)) / step));
            for (int i = 0; i < count; i++) {
                targets.add(new float[]{i * 360.0f / count, pitch});
                captured.add(false);
            }
        }
    }

    static void keepYaw(float yaw) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i)[0] != yaw) {
                targets.remove(i);
                captured.remove(i);
            }
        }
    }

    public static NewTarget[] InitTargets(float[] startRotation) {
        return GetTargets();
    }

    /** The targets still to capture. */
    public static NewTarget[] GetTargets() {
        List<NewTarget> open = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            if (!captured.get(i)) {
                open.add(new NewTarget(i, orientation(targets.get(i))));
            }
        }
        return open.toArray(new NewTarget[0]);
    }

    public static int GetNumTotalTargets() {
        return targets.size();
    }

    public static int GetNumCapturedTargets() {
        int count = 0;
        for (boolean done : captured) {
            if (done) {
                count++;
            }
        }
        return count;
    }

    public static void SetTargetHitAngleRadians(float radians) {
        hitAngle = radians;
    }

    /** The pose of the frame: the current rotation, or -1 first when none is known yet. */
    public static float[] ProcessFrame(byte[] data, int width, int height, boolean calibrated) {
        frameWidth = width;
        frameHeight = height;
        return rotation != null ? rotation.clone() : new float[]{-1.0f};
    }

    /** The open target nearest the pose's view, or -1 when none lies within the hit angle. */
    public static int targetInRange(float[] pose) {
        if (pose == null || pose.length < 16) {
            return -1;
        }
        float[] view = viewAngles(pose);
        int best = -1;
        double bestDistance = Math.toDegrees(hitAngle);
        for (int i = 0; i < targets.size(); i++) {
            if (captured.get(i)) {
                continue;
            }
            double distance = angleBetween(view, targets.get(i));
            if (distance <= bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Marks the target at the pose captured and names the file its tile is saved to. */
    public static String AddImage(float[] pose) {
        int target = targetInRange(pose);
        if (target >= 0) {
            captured.set(target, true);
        }
        String path = new File(outputDir, String.format(Locale.US, "tile_%03d.jpg", tilePaths.size())).getPath();
        tileAngles.add(pose != null && pose.length >= 16 ? viewAngles(pose) : new float[2]);
        tilePaths.add(path);
        return path;
    }

    public static void UndoAddImage() {
        int last = tilePaths.size() - 1;
        if (last < 0) {
            return;
        }
        float[] angles = tileAngles.remove(last);
        tilePaths.remove(last);
        for (int i = 0; i < targets.size(); i++) {
            if (captured.get(i) && angleBetween(angles, targets.get(i)) < 1.0) {
                captured.set(i, false);
                break;
            }
        }
    }

    /** A cols x rows grid of vertices (x, y, z) on the plane one unit ahead, spanning the view. */
    public static float[] GetFrameGeometry(int cols, int rows) {
        float halfWidth = (float) Math.tan(Math.toRadians(fieldOfView / 2));
        float aspect = frameWidth > 0 && frameHeight > 0 ? (float) frameHeight / frameWidth : 0.75f;
        float[] vertices = new float[cols * rows * 3];
        int i = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                vertices[i++] = halfWidth * (2.0f * col / (cols - 1) - 1.0f);
                vertices[i++] = halfWidth * aspect * (1.0f - 2.0f * row / (rows - 1));
                vertices[i++] = -1.0f;
            }
        }
        return vertices;
    }

    /** Yaw and pitch (degrees) of the direction the camera looks along (−Z) under rotation. */
    static float[] viewAngles(float[] m) {
        float[] forward = new float[4];
        Matrix.multiplyMV(forward, 0, m, 0, new float[]{0.0f, 0.0f, -1.0f, 0.0f}, 0);
        float yaw = (float) Math.toDegrees(Math.atan2(forward[0], -forward[2]));
        float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1.0f, Math.min(1.0f, forward[1]))));
        return new float[]{yaw < 0 ? yaw + 360.0f : yaw, pitch};
    }

    static double angleBetween(float[] a, float[] b) {
        double ya = Math.toRadians(a[0]);
        double pa = Math.toRadians(a[1]);
        double yb = Math.toRadians(b[0]);
        double pb = Math.toRadians(b[1]);
        double cos = Math.sin(pa) * Math.sin(pb) + Math.cos(pa) * Math.cos(pb) * Math.cos(ya - yb);
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }

    /** The 3x3 rotation that turns −Z towards yaw and pitch. */
    static float[] orientation(float[] angles) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.rotateM(m, 0, -angles[0], 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(m, 0, angles[1], 1.0f, 0.0f, 0.0f);
        // The columns of the 3x3 part, as the app expands them into a GL (column-major) matrix.
        return new float[]{m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]};
    }
}
