/*
 * Stand-in for MediaPipe Tasks' ObjectDetectorResult (the library is not served to this build):
 * the detections of one image.
 */
package com.google.mediapipe.tasks.vision.objectdetector;

import com.google.mediapipe.tasks.components.containers.Detection;

import java.util.List;

public final class ObjectDetectorResult {
    private final List<Detection> detections;

    private ObjectDetectorResult(List<Detection> detections) {
        this.detections = detections;
    }

    public static ObjectDetectorResult create(List<Detection> detections, long timestampMs) {
        return new ObjectDetectorResult(detections);
    }

    public List<Detection> detections() {
        return detections;
    }
}
