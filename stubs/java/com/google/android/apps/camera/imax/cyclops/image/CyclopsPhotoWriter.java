/*
 * Stand-in for the panorama photo writer (no package serves it): it writes the left eye's JPEG
 * as the photo; the right eye and the audio, which a stereo viewer would read, are left out.
 */
package com.google.android.apps.camera.imax.cyclops.image;

import java.io.FileOutputStream;
import java.io.IOException;

public final class CyclopsPhotoWriter {
    private CyclopsPhotoWriter() {}

    public static boolean writeToFile(byte[] left, byte[] right, StereoPanorama.PanoMeta meta, byte[] audio, String path) {
        if (left == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(left);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
