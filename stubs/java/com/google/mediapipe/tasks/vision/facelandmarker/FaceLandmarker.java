/*
 * Stand-in for MediaPipe Tasks' FaceLandmarker (the library is not served to this build): the
 * options it is built from; creating it fails, as no inference runtime exists here.
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.TaskRunnerStandIn;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

public final class FaceLandmarker {
    private FaceLandmarker() {}

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        throw TaskRunnerStandIn.create(context, options.baseOptions, "FaceLandmarker");
    }

    public FaceLandmarkerResult detect(MPImage image, ImageProcessingOptions options) {
        throw new IllegalStateException("FaceLandmarker: the MediaPipe runtime is not available on this host");
    }

    public static final class FaceLandmarkerOptions {
        final BaseOptions baseOptions;

        private FaceLandmarkerOptions(BaseOptions baseOptions) {
            this.baseOptions = baseOptions;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions;

            public Builder setBaseOptions(BaseOptions options) {
                this.baseOptions = options;
                return this;
            }

            public Builder setRunningMode(RunningMode mode) {
                return this;
            }

            public Builder setNumFaces(int faces) {
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions(baseOptions);
            }
        }
    }
}
