/*
 * Passes font-loading outcomes on to a Checks callback. The outcome is first recorded in the
 * shared FontStyleApplier, so the callback already sees fontResolved set.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontCallbackAdapter extends CameraDiagnostics {
    public final Checks callback;
    public final FontStyleApplier state;

    public FontCallbackAdapter(FontStyleApplier fontStyleApplier, Checks checks) {
        super(0);
        this.state = fontStyleApplier;
        this.callback = checks;
    }

    @Override // unnamed.CameraDiagnostics
    public final void setMaxLinesCompat(int i) {
        // A failure still marks the font resolved, then passes the int code through unchanged.
        this.state.fontResolved = true;
        this.callback.onFontRetrievalFailed(i);
    }

    @Override // unnamed.CameraDiagnostics
    public final void setTypefaceCompat(Typeface typeface) {
        FontStyleApplier fontStyleApplier = this.state;
        // The loaded typeface is re-created with the applier's textStyle before it is stored and
        // reported.
        fontStyleApplier.typeface = Typeface.create(typeface, fontStyleApplier.textStyle);
        fontStyleApplier.fontResolved = true;
        this.callback.onFontRetrieved(fontStyleApplier.typeface, false);
    }
}
