/*
 * Stand-in for the panorama pose tracker's statistics (no package serves the tracker): how far
 * the tracked features moved in the last frame and how many tracks are alive.
 */
package com.google.android.apps.cyclops.capture;

public final class TrackerStats {
    public float featureMotionInPixels;
    public int numActiveTracks;
}
