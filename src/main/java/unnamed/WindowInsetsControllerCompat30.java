/*
 * Controls light or dark system bar appearance through the platform WindowInsetsController held in
 * the inherited insetsController field, delegating writes to InsetsControllerApi30 and reading the
 * current appearance directly.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Implementation for {@link android.os.Build.VERSION_CODES#R} and above. */
public final class WindowInsetsControllerCompat30 extends InsetsControllerImpl {


    @Override
    public void setLightNavigationBars(boolean isLight) {
        // Passes the light-navigation flag when light and 0 otherwise.
        InsetsControllerApi30.setLightNavigationBars(
                (WindowInsetsController) insetsController,
                isLight ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0);
    }

    @Override
    public void setLightStatusBars(boolean isLight) {
        InsetsControllerApi30.setLightStatusBars(
                (WindowInsetsController) insetsController,
                isLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0);
    }

    @Override
    public void clearAppearance() {
        InsetsControllerApi30.clearAppearance((WindowInsetsController) insetsController);
    }

    @Override
    public boolean isLightStatusBars() {
        // Masking keeps only the light-status bit, so other appearance flags do not affect the
        // answer.
        return (((WindowInsetsController) insetsController).getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }

    public WindowInsetsControllerCompat30(Window window, ContentInfoWrapper insetsCompat,
                                   int behavior) {
        super(window, insetsCompat, behavior);
    }
}
