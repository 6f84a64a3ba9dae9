package unnamed;

/**
 * A subject in frame fractions with its source type (SubjectTypes) and confidence. Type 4 with
 * zero size stands for no subject.
 */
public final class SubjectBox {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final int type;
    public final float confidence;

    public SubjectBox(float left, float top, float right, float bottom, int type, float confidence) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.type = type;
        this.confidence = confidence;
    }

    public final float centerX() {
        return (left + right) / 2.0F;
    }

    public final float centerY() {
        return (top + bottom) / 2.0F;
    }
}
