package unnamed;

import android.hardware.camera2.params.ColorSpaceTransform;
import android.util.Rational;

/**
 * Holds colour calibration matrices, transforms and tuning values; hasMatrix is set once any
 * matrix is converted.
 */
public final class ColorCalibration {
    public ColorSpaceTransform fifthTransform;
    public ColorSpaceTransform sixthTransform;
    public float[][] firstMatrix;
    public float[][] secondMatrix;
    public float[][] thirdMatrix;
    public float[][] fourthMatrix;
    public float[][] fifthMatrix;
    public float[][] sixthMatrix;
    public int[] firstIntValues;
    public int[] secondIntValues;
    public float[] firstFloatValues;
    public float[] secondFloatValues;
    public float[] thirdFloatValues;
    public int[] thirdIntValues;
    public ColorSpaceTransform firstTransform;
    public ColorSpaceTransform secondTransform;
    public ColorSpaceTransform thirdTransform;
    public ColorSpaceTransform fourthTransform;
    public int mode = 0;
    public String profileName = "";
    public float gainCap = 1.05f;
    public float gamma = 0.4f;
    public boolean hasMatrix = false;
    public int firstIndex = -1;
    public int secondIndex = -1;
    public boolean active = false;
    public final double[][] conversionMatrix = new double[4][4];
    public final float[] coefficients = new float[8];
    /** Capture size the sensor prefers (width, height); null when the table gives none. */
    public int[] preferredResolution;
    public final Sharpening sharpening = new Sharpening();

    /** Capture sharpening values of the post-process pipeline that the table pins. */
    public static final class Sharpening {
        public float captureSharpenings;
        /** Null when the table does not pin it. */
        public Float captureSharpeningIntense;
    }

    // Converts a square matrix into a transform with a fixed denominator of 4096
    public final ColorSpaceTransform toTransform(float[][] matrix) {
        if (matrix == null) {
            return null;
        }
        this.hasMatrix = true;
        // Row-major layout. ColorSpaceTransform accepts exactly nine elements, so only 3x3
        // matrices convert.
        Rational[] rationalArr = new Rational[matrix.length * matrix.length];
        for (int row = 0; row < matrix.length; row++) {
            for (int column = 0; column < matrix.length; column++) {
                // The cast truncates toward zero. For example, 0.5 becomes 2048/4096 and 1.2345
                // becomes 5056/4096.
                rationalArr[(matrix.length * row) + column] = new Rational((int) (matrix[row][column] * 4096.0f), 4096);
            }
        }
        return new ColorSpaceTransform(rationalArr);
    }
}
