/*
 * Stand-in for MediaPipe Tasks' ObjectDetector (the library is not served to this build and no
 * inference runtime exists here): it is created without its model, which the app does not ship,
 * and finds no object unless a test's own call has handed it detections (setStandInDetections);
 * those pass the options' score threshold and result limit as the library's results would.
 */
package com.google.mediapipe.tasks.vision.objectdetector;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.Detection;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ObjectDetector {
    private static volatile List<Detection> standInDetections = Collections.emptyList();

    private final ObjectDetectorOptions options;

    private ObjectDetector(ObjectDetectorOptions options) {
        this.options = options;
    }

    /** Only a test calls this: the detections every later detect call finds. */
    public static void setStandInDetections(List<Detection> detections) {
        standInDetections = detections;
    }

    public static ObjectDetector createFromOptions(Context context, ObjectDetectorOptions options) {
        return new ObjectDetector(options);
    }

    public ObjectDetectorResult detect(MPImage image) {
        List<Detection> found = new ArrayList<>();
        for (Detection detection : standInDetections) {
            if (found.size() >= options.maxResults) {
                break;
            }
            if (!detection.categories().isEmpty() && detection.categories().get(0).score() >= options.scoreThreshold) {
                found.add(detection);
            }
        }
        return ObjectDetectorResult.create(found, System.currentTimeMillis());
    }

    public void close() {
    }

    public static final class ObjectDetectorOptions {
        final int maxResults;
        final float scoreThreshold;

        private ObjectDetectorOptions(int maxResults, float scoreThreshold) {
            this.maxResults = maxResults;
            this.scoreThreshold = scoreThreshold;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int maxResults = Integer.MAX_VALUE;
            private float scoreThreshold = 0.0f;

            public Builder setBaseOptions(BaseOptions options) {
                return this;
            }

            public Builder setRunningMode(RunningMode mode) {
                return this;
            }

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public Builder setScoreThreshold(float threshold) {
                this.scoreThreshold = threshold;
                return this;
            }

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(maxResults, scoreThreshold);
            }
        }
    }
}
