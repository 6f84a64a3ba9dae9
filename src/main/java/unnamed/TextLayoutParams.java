/*
 * Captures the text-layout settings of a PrecomputedText.Params so they can be compared by value.
 * equals checks break strategy, hyphenation, direction and selected paint attributes instead of
 * paint identity. hashCode hashes a subset of those, and toString prints them.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final TextPaint paint;

    public final TextDirectionHeuristic textDirection;

    public final int breakStrategy;

    public final int hyphenationFrequency;

    /**
     * PrecomputedText.Params exists from API 28, so this constructor needs that level.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        paint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Check if parameters for the text are all the same.
     *
     * @param o the other TextLayoutParams object for checking the equality
     * @return true if two parameters are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TextLayoutParams)) {
            return false;
        }
        final TextLayoutParams param = (TextLayoutParams) o;
        // Integer fields are compared first, before any paint getter is called.
        if (breakStrategy != param.breakStrategy
                || hyphenationFrequency != param.hyphenationFrequency) {
            return false;
        }
        // Identity check, which matches when both use the same shared TextDirectionHeuristics
        // instance.
        if (textDirection != param.textDirection) {
            return false;
        }
        // Floats are compared exactly, so text sizes of 16.0 and 16.0001 differ; flags compare the
        // whole bit set, anti-alias included.
        if (paint.getTextSize() != param.paint.getTextSize()
                || paint.getTextScaleX() != param.paint.getTextScaleX()
                || paint.getTextSkewX() != param.paint.getTextSkewX()
                || paint.getLetterSpacing() != param.paint.getLetterSpacing()
                || !TextUtils.equals(paint.getFontFeatureSettings(),
                    param.paint.getFontFeatureSettings())
                || paint.getFlags() != param.paint.getFlags()
                || paint.isElegantTextHeight() != param.paint.isElegantTextHeight()) {
            return false;
        }
        // LocaleList equality is ordered, so en,fr differs from fr,en.
        if (!paint.getTextLocales().equals(param.paint.getTextLocales())) {
            return false;
        }
        // Null-aware typeface comparison: two null typefaces match, but one null does not.
        if (paint.getTypeface() == null) {
            if (param.paint.getTypeface() != null) {
                return false;
            }
        } else if (!paint.getTypeface().equals(param.paint.getTypeface())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Font feature settings are compared in equals but not hashed; equal objects still hash
        // alike, as the contract needs.
        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(),
                paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy,
                hyphenationFrequency);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=").append(paint.getTextSize());
        sb.append(", textScaleX=").append(paint.getTextScaleX());
        sb.append(", textSkewX=").append(paint.getTextSkewX());
        sb.append(", letterSpacing=").append(paint.getLetterSpacing());
        sb.append(", elegantTextHeight=").append(paint.isElegantTextHeight());
        sb.append(", textLocale=").append(paint.getTextLocales());
        sb.append(", typeface=").append(paint.getTypeface());
        // Variation settings are printed but take no part in equals or hashCode.
        sb.append(", variationSettings=").append(paint.getFontVariationSettings());
        sb.append(", textDir=").append(textDirection);
        sb.append(", breakStrategy=").append(breakStrategy);
        sb.append(", hyphenationFrequency=").append(hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
