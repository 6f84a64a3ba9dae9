/*
 * Stand-in for MediaPipe Tasks' BaseOptions (the library is not served to this build): holds the
 * model asset path that a task is created from.
 */
package com.google.mediapipe.tasks.core;

public final class BaseOptions {
    public final String modelAssetPath;

    private BaseOptions(String modelAssetPath) {
        this.modelAssetPath = modelAssetPath;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String modelAssetPath;

        public Builder setModelAssetPath(String path) {
            this.modelAssetPath = path;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(modelAssetPath);
        }
    }
}
