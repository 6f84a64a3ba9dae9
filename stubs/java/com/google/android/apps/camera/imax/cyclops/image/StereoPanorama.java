/*
 * Stand-in for the stereo panorama result of the panorama renderer (no package serves it): the
 * left and right eye JPEGs, their panorama geometry and the capture's audio.
 */
package com.google.android.apps.camera.imax.cyclops.image;

public final class StereoPanorama {
    public final byte[] leftData;
    public final byte[] rightData;
    public final PanoMeta panoMeta;
    public final byte[] audio;

    public StereoPanorama(byte[] leftData, byte[] rightData, PanoMeta panoMeta, byte[] audio) {
        this.leftData = leftData;
        this.rightData = rightData;
        this.panoMeta = panoMeta;
        this.audio = audio;
    }

    /** Where the stored image sits in the full 360° panorama, in pixels. */
    public static final class PanoMeta {
        public final int fullPanoWidthPixels;
        public final int fullPanoHeightPixels;
        public final int croppedAreaImageWidthPixels;
        public final int croppedAreaImageHeightPixels;
        public final int croppedAreaLeftPixels;
        public final int croppedAreaTopPixels;

        public PanoMeta(int fullWidth, int fullHeight, int croppedWidth, int croppedHeight, int left, int top) {
            fullPanoWidthPixels = fullWidth;
            fullPanoHeightPixels = fullHeight;
            croppedAreaImageWidthPixels = croppedWidth;
            croppedAreaImageHeightPixels = croppedHeight;
            croppedAreaLeftPixels = left;
            croppedAreaTopPixels = top;
        }
    }
}
