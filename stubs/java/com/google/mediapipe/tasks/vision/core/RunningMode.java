/*
 * Stand-in for MediaPipe Tasks' RunningMode (the library is not served to this build).
 */
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
