/*
 * Checked exception with a fixed message that keeps the Intent given at construction in
 * resolutionIntent.
 */
package unnamed;

import android.content.Intent;

public final class GooglePlayServicesException extends Exception {

    public final Intent resolutionIntent;

    public GooglePlayServicesException(Intent resolutionIntent, int errorCode) {
        super("Google Play Services not available");
        this.resolutionIntent = resolutionIntent;
    }

}
