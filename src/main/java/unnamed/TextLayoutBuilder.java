/*
 * Collects StaticLayout options, with defaults set in the constructor, and build turns them into a
 * layout through StaticLayout.Builder. build writes back into text, end and alignment, so a second
 * build starts from those updated values.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Builds a {@link StaticLayout} using sensible defaults.
 */
public final class TextLayoutBuilder {

    public final TextPaint paint;
    public CharSequence text;
    public int end;
    public int maxLines;
    public final int width;
    public Layout.Alignment alignment;
    public boolean includePad;
    public float lineSpacingExtra;
    public float lineSpacingMultiplier;
    public int hyphenationFrequency;
    public TextUtils.TruncateAt ellipsize;
    public boolean rtl;
    public DispatchTask2 inputHolder;

    public TextLayoutBuilder(CharSequence text, TextPaint textPaint, int width) {
        this.text = text;
        this.paint = textPaint;
        this.width = width;
        // By default the whole text is laid out.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacingExtra = 0.0f;
        this.lineSpacingMultiplier = 1.0f;
        // The value 1 equals Layout.HYPHENATION_FREQUENCY_NORMAL.
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (text == null) {
            text = "";
        }

        // A negative width is clamped to 0.
        int safeWidth = Math.max(0, width);
        CharSequence content = text;
        // Single-line text is ellipsized to the width before layout.
        if (maxLines == 1) {
            content = TextUtils.ellipsize(content, paint, safeWidth, ellipsize);
        }

        // Ellipsized text can be shorter, so end is clamped: 40 characters shortened to 12 give
        // end 12.
        end = Math.min(content.length(), end);
        // Right-to-left single lines are aligned to the opposite side.
        if (rtl && maxLines == 1) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(content, 0, end, paint, safeWidth);
        layoutBuilder.setAlignment(alignment)
                .setIncludePad(includePad)
                .setTextDirection(rtl
                        ? TextDirectionHeuristics.RTL
                        : TextDirectionHeuristics.LTR);

        if (ellipsize != null) {
            layoutBuilder.setEllipsize(ellipsize);
        }

        layoutBuilder.setMaxLines(maxLines);

        // Spacing is set only when it differs from 0 extra and a 1.0 multiplier.
        if (lineSpacingExtra != 0.0f || lineSpacingMultiplier != 1.0f) {
            layoutBuilder.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }
        // Hyphenation frequency applies only to multi-line layouts.
        if (maxLines > 1) {
            layoutBuilder.setHyphenationFrequency(hyphenationFrequency);
        }
        if (inputHolder != null) {
            // The break strategy is copied from the w field of the TextInputLayout held in
            // inputHolder.payload.
            TextInputLayout inputLayout = (TextInputLayout) inputHolder.payload;
            layoutBuilder.setBreakStrategy(inputLayout.w.getBreakStrategy());
        }
        return layoutBuilder.build();
    }
}
