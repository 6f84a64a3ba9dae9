/*
 * Stand-in for the light-field processing library's progress callback (no package serves it):
 * told how far a panorama's processing has got, from 0 to 1.
 */
package com.google.geo.lightfield.processing;

public interface ProgressCallback {
    void setProgress(float progress);
}
