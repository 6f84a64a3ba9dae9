/*
 * Converts an ARGB color to CAM16-style appearance values and back, using the conversion matrices
 * in ColorMath and the constants held by ViewingConditions. fromColor runs the forward model:
 * channel conversion, a matrix into XYZ, CAT02 adaptation, response compression, then the opponent
 * axes that give hue, lightness and chroma. fromJch builds the same six fields directly from
 * lightness, chroma and hue. toArgb runs the model in reverse and hands the resulting XYZ to
 * XyzColors. The two factory methods always use ViewingConditions.DEFAULT, while toArgb uses
 * whatever conditions it is given.
 */
package unnamed;

import android.graphics.Color;

/**
 * CAM16-style color appearance: hue, chroma, lightness and CAM16-UCS coordinates.
 */
public final class ColorAppearance {

    /**
     * Hue in degrees; fromColor wraps it into [0, 360), while fromJch stores the caller's value
     * unchanged.
     */
    public final float hue;        // degrees
    public final float chroma;     // C
    public final float lightness;  // J
    /**
     * Derived from J as 1.7J / (0.007J + 1); for example, J = 50 gives 85 / 1.35 ≈ 62.96.
     */
    public final float brightness; // J* (UCS lightness)
    public final float astar;      // a* (UCS)
    public final float bstar;      // b* (UCS)

    /**
     * Stores all six values as given, without range checks or recomputing the derived fields.
     */
    public ColorAppearance(float hue, float chroma, float lightness,
                           float brightness, float astar, float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.astar = astar;
        this.bstar = bstar;
    }

    /**
     * Convert from ARGB color.
     */
    public static ColorAppearance fromColor(int argb) {
        // Forward conversion is fixed to the default viewing conditions, so converting back with
        // other conditions in toArgb will not reproduce the input color.
        ViewingConditions vc = ViewingConditions.DEFAULT;

        // Each 0–255 channel is mapped through ColorMath.channelToLuminance before any matrix is
        // applied.
        float r = ColorMath.channelToLuminance(Color.red(argb));
        float g = ColorMath.channelToLuminance(Color.green(argb));
        float b = ColorMath.channelToLuminance(Color.blue(argb));

        // Despite its name, this array holds the product with rgbToXyzMatrix, so its entries are
        // X, Y and Z.
        float[] rgb = new float[]{
                r * ColorMath.rgbToXyzMatrix[0][0] + g * ColorMath.rgbToXyzMatrix[0][1] + b * ColorMath.rgbToXyzMatrix[0][2],
                r * ColorMath.rgbToXyzMatrix[1][0] + g * ColorMath.rgbToXyzMatrix[1][1] + b * ColorMath.rgbToXyzMatrix[1][2],
                r * ColorMath.rgbToXyzMatrix[2][0] + g * ColorMath.rgbToXyzMatrix[2][1] + b * ColorMath.rgbToXyzMatrix[2][2]
        };

        float rD = rgb[0] * ColorMath.cat02Matrix[0][0] + rgb[1] * ColorMath.cat02Matrix[0][1] + rgb[2] * ColorMath.cat02Matrix[0][2];
        float gD = rgb[0] * ColorMath.cat02Matrix[1][0] + rgb[1] * ColorMath.cat02Matrix[1][1] + rgb[2] * ColorMath.cat02Matrix[1][2];
        float bD = rgb[0] * ColorMath.cat02Matrix[2][0] + rgb[1] * ColorMath.cat02Matrix[2][1] + rgb[2] * ColorMath.cat02Matrix[2][2];

        float[] rgbD = vc.rgbD;
        float fl = vc.fl;
        float flRoot = vc.flRoot;
        float n = vc.n;
        float z = vc.z;
        float c = vc.c;
        float aw = vc.aw;

        // Scales each CAT02 response by the per-channel adaptation factor from the viewing
        // conditions.
        float r2 = rgbD[0] * rD;
        float g2 = rgbD[1] * gD;
        float b2 = rgbD[2] * bD;

        // Math.abs is needed because Math.pow of a negative base with exponent 0.42 returns NaN;
        // the sign is put back on the next lines.
        float rA = (float) Math.pow(Math.abs(r2) * fl / 100.0, 0.42);
        float gA = (float) Math.pow(Math.abs(g2) * fl / 100.0, 0.42);
        float bA = (float) Math.pow(Math.abs(b2) * fl / 100.0, 0.42);

        rA = Math.signum(r2) * 400f * rA / (rA + 27.13f);
        gA = Math.signum(g2) * 400f * gA / (gA + 27.13f);
        bA = Math.signum(b2) * 400f * bA / (bA + 27.13f);

        // Opponent axes: a is red–green and bb is yellow–blue; u is the denominator used in t
        // below, and p2 is the achromatic response.
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11f;
        float bb = (float) (rA + gA - 2.0 * bA) / 9f;
        float u = (20f * gA + 20f * rA + 21f * bA) / 20f;
        float p2 = (40f * rA + 20f * gA + bA) / 20f;

        float atan2 = (float) Math.atan2(bb, a);
        float atanDegrees = atan2 * 180f / (float) Math.PI;
        // Wraps atan2's (-180, 180] range into [0, 360); for example, -28.6° becomes 331.4°.
        if (atanDegrees < 0) atanDegrees += 360f;
        else if (atanDegrees >= 360) atanDegrees -= 360;
        float hueRadians = atanDegrees * (float) Math.PI / 180f;

        float ac = p2 * vc.nbb;
        // Lightness is 100 exactly when the achromatic response equals the white's aw, and 0 when
        // it is zero.
        float J = 100f * (float) Math.pow(ac / aw, z * c);
        Math.sqrt(J / 100f);

        // Hues below 20.14° are shifted by 360 before the eccentricity term; for example, 10° is
        // used as 370°.
        float hPrime = (atanDegrees < 20.14) ? atanDegrees + 360 : atanDegrees;
        float e = 0.25f * (float) (Math.cos(hPrime * Math.PI / 180 + 2) + 3.8);
        float p1 = e * (50000f / 13f) * vc.nc * vc.ncb;
        // Chroma magnitude sqrt(a² + bb²) scaled by the eccentricity factor; a gray input has a =
        // bb = 0, so t, C and M are all 0.
        float t = p1 * (float) Math.sqrt(a * a + bb * bb) / (u + 0.305f);
        t = (float) Math.pow(1.64 - Math.pow(0.29, n), 0.73) * (float) Math.pow(t, 0.9);

        float C = t * (float) Math.sqrt(J / 100.0);
        float M = C * flRoot;
        Math.sqrt(t * c / (aw + 4f));

        // 43.85965 is about 1/0.0228, so m3 behaves like M for small M and grows logarithmically
        // for large M; M = 0 gives a* = b* = 0.
        float m3 = (float) Math.log(M * 0.0228f + 1f) * 43.85965f;
        float aStar = m3 * (float) Math.cos(hueRadians);
        float bStar = m3 * (float) Math.sin(hueRadians);

        return new ColorAppearance(
                atanDegrees,
                C,
                J,
                1.7f * J / (0.007f * J + 1f),
                aStar,
                bStar
        );
    }

    /**
     * Creates an appearance from lightness J, chroma C and hue h in degrees.
     */
    public static ColorAppearance fromJch(final float J, final float C, float h) {
        ViewingConditions vc = ViewingConditions.DEFAULT;

        double lightnessRatio = J / 100.0;
        Math.sqrt(lightnessRatio);
        float awPlus4 = vc.aw + 4f;
        float M = vc.flRoot * C;
        Math.sqrt(C / (float) Math.sqrt(lightnessRatio) * vc.c / awPlus4);
        // Same UCS colorfulness formula as fromColor, so both factories give matching a* and b*
        // for matching M and hue.
        float mstar = (float) Math.log(M * 0.0228 + 1.0) * 43.85965f;
        double hRadians = (float) Math.PI * h / 180f;
        float aStar = mstar * (float) Math.cos(hRadians);
        float bStar = mstar * (float) Math.sin(hRadians);

        return new ColorAppearance(h, C, J, 1.7f * J / (0.007f * J + 1f), aStar, bStar);
    }

    /**
     * Converts this appearance back to an ARGB color under the given viewing conditions.
     */
    public final int toArgb(ViewingConditions vc) {
        // Uses zero when chroma or lightness is zero, so sqrt(0) never ends up as a divisor; alpha
        // and gamma then become 0, and the result is achromatic.
        float t = (chroma == 0.0 || lightness == 0.0) ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        float fl = vc.fl;
        float alpha = (float) Math.pow(t / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        double hRadians = hue * (float) Math.PI / 180f;

        float eHue = 0.25f * (float) (Math.cos(hRadians + 2.0) + 3.8);
        // Inverts the lightness power: with J = 100, the ratio is 1, so ac equals vc.aw.
        float ac = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eHue * (50000f / 13f) * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;

        float hSin = (float) Math.sin(hRadians);
        float hCos = (float) Math.cos(hRadians);
        // gamma scales the unit hue vector (hCos, hSin) to the opponent coordinates a and b; with
        // alpha = 0, it is 0.
        float gamma = 23f * (p2 + 0.305f) * (float) alpha / (23f * p1 + 11f * (float) alpha * hCos + 108f * (float) alpha * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;

        // Recovers the three adapted channel responses from p2, a and b; when a and b are 0, all
        // three equal 460·p2/1403.
        float rA = (460f * p2 + 451f * a + 288f * b) / 1403f;
        float gA = (460f * p2 - 891f * a - 261f * b) / 1403f;
        float bA = (460f * p2 - 220f * a - 6300f * b) / 1403f;

        // Inverts the compression; Math.max clamps to 0 when |rA| reaches 400, where the
        // denominator turns zero or negative.
        float rCBase = (float) Math.max(0, 27.13 * Math.abs(rA) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100f / fl) * (float) Math.pow(rCBase, 1.0 / 0.42);
        float gCBase = (float) Math.max(0, 27.13 * Math.abs(gA) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100f / fl) * (float) Math.pow(gCBase, 1.0 / 0.42);
        float bCBase = (float) Math.max(0, 27.13 * Math.abs(bA) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100f / fl) * (float) Math.pow(bCBase, 1.0 / 0.42);
        // Dividing by rgbD undoes the per-channel adaptation scaling that the forward path
        // applies.
        float rF = rC / vc.rgbD[0];
        float gF = gC / vc.rgbD[1];
        float bF = bC / vc.rgbD[2];

        float x = rF * ColorMath.cat02Inverse[0][0] + gF * ColorMath.cat02Inverse[0][1] + bF * ColorMath.cat02Inverse[0][2];
        float y = rF * ColorMath.cat02Inverse[1][0] + gF * ColorMath.cat02Inverse[1][1] + bF * ColorMath.cat02Inverse[1][2];
        float z = rF * ColorMath.cat02Inverse[2][0] + gF * ColorMath.cat02Inverse[2][1] + bF * ColorMath.cat02Inverse[2][2];

        // Maps the unadapted X, Y, Z back to a packed ARGB int.
        return XyzColors.toArgb(x, y, z);
    }
}
