/*
 * Builds WindowInsetsCompat on top of a platform WindowInsets.Builder. Each setter converts the
 * compat insets to platform Insets and writes them into that builder. build applies pending
 * values, builds and wraps the platform insets, then passes insetsTypeMask, null, stableInsets and
 * displayCutout to the wrapper's impl.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends InsetsBuilder {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl() {
        this.builder = CaptureRequestKeys.createWindowInsetsBuilder();
    }

    /**
     * Starts from a copy of the existing platform insets when toWindowInsets returns them, and
     * from an empty builder when it returns null.
     */
    public WindowInsetsBuilderImpl(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets platformInsets = windowInsetsCompat.toWindowInsets();
        this.builder = platformInsets != null ? CaptureRequestKeys.copyWindowInsetsBuilder(platformInsets) : CaptureRequestKeys.createWindowInsetsBuilder();
    }

    @Override
    public WindowInsetsCompat build() {
        // applyPending has to run before builder.build(), because anything it writes to the
        // builder afterwards would be missing from the result.
        applyPending();
        WindowInsetsCompat wrap = WindowInsetsCompat.toWindowInsetsCompat(this.builder.build(), null);
        wrap.mImpl.t(this.insetsTypeMask);
        wrap.mImpl.s(null);
        wrap.mImpl.x(this.stableInsets);
        wrap.mImpl.y(this.displayCutout);
        return wrap;
    }

    @Override
    public void setMandatorySystemGestureInsets(Insets2 insets) {
        CaptureRequestKeys.setMandatoryGestureInsets(this.builder, insets.toInsets());
    }

    @Override
    public void setStableInsets(Insets2 insets) {
        PlatformCompat.setStableInsets(this.builder, insets.toInsets());
    }

    @Override
    public void setSystemGestureInsets(Insets2 insets) {
        PlatformCompat.setGestureInsets(this.builder, insets.toInsets());
    }

    @Override
    public void setSystemWindowInsets(Insets2 insets) {
        PlatformCompat.setSystemWindowInsets(this.builder, insets.toInsets());
    }

    @Override
    public void setTappableElementInsets(Insets2 insets) {
        CaptureRequestKeys.setTappableInsets(this.builder, insets.toInsets());
    }
}
