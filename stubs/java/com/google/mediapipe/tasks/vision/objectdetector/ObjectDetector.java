/*
 * Stand-in for MediaPipe Tasks' ObjectDetector (the library is not served to this build): the
 * options it is built from; creating it fails, as no inference runtime exists here.
 */
package com.google.mediapipe.tasks.vision.objectdetector;

import android.content.Context;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.TaskRunnerStandIn;
import com.google.mediapipe.tasks.vision.core.RunningMode;

public final class ObjectDetector {
    private ObjectDetector() {}

    public static ObjectDetector createFromOptions(Context context, ObjectDetectorOptions options) {
        throw TaskRunnerStandIn.create(context, options.baseOptions, "ObjectDetector");
    }

    public static final class ObjectDetectorOptions {
        final BaseOptions baseOptions;

        private ObjectDetectorOptions(BaseOptions baseOptions) {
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

            public Builder setMaxResults(int maxResults) {
                return this;
            }

            public Builder setScoreThreshold(float threshold) {
                return this;
            }

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(baseOptions);
            }
        }
    }
}
