/*
 * Stand-in for MediaPipe Tasks' FaceLandmarkerResult (the library is not served to this build):
 * the landmarks of each face found in one image.
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

public final class FaceLandmarkerResult {
    private final List<List<NormalizedLandmark>> faceLandmarks;

    private FaceLandmarkerResult(List<List<NormalizedLandmark>> faceLandmarks) {
        this.faceLandmarks = faceLandmarks;
    }

    public static FaceLandmarkerResult create(List<List<NormalizedLandmark>> faceLandmarks, long timestampMs) {
        return new FaceLandmarkerResult(faceLandmarks);
    }

    public List<List<NormalizedLandmark>> faceLandmarks() {
        return faceLandmarks;
    }
}
