/*
 * Static check of Google Play services availability through the shared AvailabilityChecker,
 * passing 8400000. It returns quietly on success and throws when the services are unavailable.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PlayServicesChecker {
    public static final AtomicBoolean checkingInProgress = new AtomicBoolean();
    public static final AtomicBoolean notifiedFlag = new AtomicBoolean();
    public static boolean playServicesChecked;
    public static boolean playServicesWarned;
    public static final int SUCCESS_CODE = 0;

    public static void checkPlayServices(Context context) throws ServicesUnavailableException, GooglePlayServicesException {
        AvailabilityChecker avChecker = AvailabilityChecker.instance;
        int code = avChecker.checkAvailability(context, 8400000);
        // A nonzero code means failure. If a resolution intent exists, it is carried in a
        // GooglePlayServicesException with the code so the caller can launch it. Otherwise
        // ServicesUnavailableException is thrown.
        if (code != 0) {
            Intent intent = avChecker.getResolutionIntent(code, context, "e");
            if (intent != null) {
                throw new GooglePlayServicesException(intent, code);
            }
            throw new ServicesUnavailableException();
        }
    }
}
