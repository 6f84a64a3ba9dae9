/*
 * Stand-in for the photo sphere stitcher's capture target (no package serves the stitcher): a
 * key and the 3x3 rotation (by columns) that looks at the target.
 */
package com.google.android.apps.lightcycle.panorama;

public final class NewTarget {
    public final int key;
    public final float[] orientation;

    public NewTarget(int key, float[] orientation) {
        this.key = key;
        this.orientation = orientation;
    }
}
