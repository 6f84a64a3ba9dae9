/*
 * Stand-in for MediaPipe Tasks' FaceLandmarker (the library is not served to this build and no
 * inference runtime exists here): it is created without its model, which the app does not ship,
 * and finds no face unless a test's own call has handed it faces' landmarks
 * (setStandInLandmarks); it reports at most the options' number of faces, as the library would.
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;
import java.util.List;

public final class FaceLandmarker {
    private static volatile List<List<NormalizedLandmark>> standInLandmarks = Collections.emptyList();

    private final FaceLandmarkerOptions options;

    private FaceLandmarker(FaceLandmarkerOptions options) {
        this.options = options;
    }

    /** Only a test calls this: the faces' landmarks every later detect call finds. */
    public static void setStandInLandmarks(List<List<NormalizedLandmark>> faces) {
        standInLandmarks = faces;
    }

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        return new FaceLandmarker(options);
    }

    public FaceLandmarkerResult detect(MPImage image, ImageProcessingOptions options) {
        List<List<NormalizedLandmark>> faces = standInLandmarks;
        return FaceLandmarkerResult.create(faces.subList(0, Math.min(faces.size(), this.options.numFaces)),
                System.currentTimeMillis());
    }

    public static final class FaceLandmarkerOptions {
        final int numFaces;

        private FaceLandmarkerOptions(int numFaces) {
            this.numFaces = numFaces;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int numFaces = 1;

            public Builder setBaseOptions(BaseOptions options) {
                return this;
            }

            public Builder setRunningMode(RunningMode mode) {
                return this;
            }

            public Builder setNumFaces(int faces) {
                this.numFaces = faces;
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions(numFaces);
            }
        }
    }
}
