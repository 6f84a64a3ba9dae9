/*
 * Adds no behavior; passes the result holder and platform insets to InsetsBaseWrapper.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsApi30Wrapper extends InsetsBaseWrapper {
    public InsetsApi30Wrapper(InsetsHolder result, WindowInsets platformInsets) {
        super(result, platformInsets);
    }
}
