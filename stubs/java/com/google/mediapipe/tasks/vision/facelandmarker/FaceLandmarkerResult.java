/*
 * Stand-in for MediaPipe Tasks' FaceLandmarkerResult (the library is not served to this build).
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

public final class FaceLandmarkerResult {
    private FaceLandmarkerResult() {}
}
