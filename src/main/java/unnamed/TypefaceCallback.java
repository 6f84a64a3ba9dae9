/*
 * Applies the outcome of a font load to the FontTarget held in the owner's payload, unless
 * cancelled is set. On success it uses the retrieved typeface, and on failure it falls back to the
 * typeface given at construction. The target refreshes only when updateTypeface returns true.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallback extends Checks {
    public final TaggedHolder owner;
    /**
     * Once true, both callbacks do nothing.
     */
    public boolean cancelled;
    public final Typeface typeface;

    public TypefaceCallback(TaggedHolder owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            FontTarget target = (FontTarget) this.owner.payload;
            if (target.updateTypeface(this.typeface)) {
                target.refresh(false);
            }
        }
    }

    @Override
    public final void onFontRetrieved(Typeface retrieved, boolean z) {
        if (!this.cancelled) {
            FontTarget target = (FontTarget) this.owner.payload;
            if (target.updateTypeface(retrieved)) {
                target.refresh(false);
            }
        }
    }
}
