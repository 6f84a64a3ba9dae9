/*
 * Stand-in for MediaPipe Tasks' Category container (the library is not served to this build):
 * a label of a detection; the app reads its score.
 */
package com.google.mediapipe.tasks.components.containers;

public final class Category {
    private final float score;

    private Category(float score) {
        this.score = score;
    }

    public static Category create(float score, int index, String categoryName, String displayName) {
        return new Category(score);
    }

    public float score() {
        return score;
    }
}
