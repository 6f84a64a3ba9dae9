/*
 * Stand-in for the photo sphere stitcher's progress callback (no package serves the stitcher):
 * told the percentage of a stitch that is done.
 */
package com.google.android.apps.camera.legacy.lightcycle.panorama;

public interface ProgressCallback {
    void progress(int percent);
}
