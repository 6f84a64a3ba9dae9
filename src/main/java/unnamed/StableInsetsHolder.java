/*
 * Wraps platform WindowInsets: consume calls and the consumed check go to the platform object, and
 * consume results are wrapped back into WindowInsetsWrapper. Stable insets are read once and
 * cached in stableInsets, and setStableInsets replaces that cache.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class StableInsetsHolder extends InsetsImplBase {

    public Insets2 stableInsets = null;

    public StableInsetsHolder(WindowInsetsWrapper windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public WindowInsetsWrapper consumeStableInsets() {
        return WindowInsetsWrapper.fromPlatform(platformInsets.consumeStableInsets(), null);
    }

    @Override
    public WindowInsetsWrapper consumeSystemWindowInsets() {
        return WindowInsetsWrapper.fromPlatform(platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final Insets2 getStableInsets() {
        // The cache is filled on the first call only. Setting it to null through setStableInsets
        // makes the next call read the platform values again.
        if (stableInsets == null) {
            stableInsets = Insets2.of(
                    platformInsets.getStableInsetLeft(),
                    platformInsets.getStableInsetTop(),
                    platformInsets.getStableInsetRight(),
                    platformInsets.getStableInsetBottom());
        }
        return stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets2 insets2) {
        this.stableInsets = insets2;
    }
}
