/*
 * Stand-in for the MediaPipe Tasks native runtime, which is not served to this build: creating a
 * task opens its model from the app's assets, as the library does, and then fails because no
 * inference graph can run here.
 */
package com.google.mediapipe.tasks.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class TaskRunnerStandIn {
    private TaskRunnerStandIn() {}

    public static RuntimeException create(Context context, BaseOptions options, String task) {
        try (InputStream in = context.getAssets().open(options.modelAssetPath)) {
            return new IllegalStateException(task + ": the MediaPipe runtime is not available on this host");
        } catch (IOException e) {
            return new IllegalArgumentException(task + ": unable to open model " + options.modelAssetPath, e);
        }
    }
}
