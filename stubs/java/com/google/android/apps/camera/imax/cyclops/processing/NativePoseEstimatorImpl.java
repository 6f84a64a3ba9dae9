/*
 * Stand-in for the panorama pose estimator (no package serves it); the poses come from the
 * capture's own rotation record.
 */
package com.google.android.apps.camera.imax.cyclops.processing;

public final class NativePoseEstimatorImpl {
}
