/*
 * Stand-in for MediaPipe Tasks' ImageProcessingOptions (the library is not served to this
 * build): the image's rotation and an optional region of interest.
 */
package com.google.mediapipe.tasks.vision.core;

import android.graphics.RectF;

import java.util.Optional;

public final class ImageProcessingOptions {
    private final Optional<RectF> regionOfInterest;

    private ImageProcessingOptions(Optional<RectF> regionOfInterest) {
        this.regionOfInterest = regionOfInterest;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Optional<RectF> regionOfInterest() {
        return regionOfInterest;
    }

    public static final class Builder {
        public Builder setRotationDegrees(int degrees) {
            return this;
        }

        public ImageProcessingOptions build() {
            return new ImageProcessingOptions(Optional.empty());
        }
    }
}
