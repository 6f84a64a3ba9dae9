/*
 * On message 1, checks Play services availability against AvailabilityChecker.VERSION_CODE. For
 * statuses 1, 2, 3 or 9 it gets an Intent from the availability object's a method and wraps it in
 * a PendingIntent when one is returned. It then passes the status and that PendingIntent to f. All
 * other messages are ignored.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

public final class PlayServicesErrorHandler extends LooperHandler {
	public final GoogleApiAvailability availability;
	public final Context context;

	public PlayServicesErrorHandler(GoogleApiAvailability availability, Context context) {
		// Uses the calling thread's looper, or the main looper when that thread has none.
		super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);

		this.availability = availability;
		// Holds the application context rather than the given one, so the handler does not keep a
		// shorter-lived context such as an Activity alive.
		this.context = context.getApplicationContext();
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			int requiredVersion = AvailabilityChecker.VERSION_CODE;
			GoogleApiAvailability availability = this.availability;
			Context context = this.context;
			int status = availability.isGooglePlayServicesAvailable(context, requiredVersion);
			int successCode = PlayServicesChecker.SUCCESS_CODE;
			// only statuses that the user can resolve get a notification
			if (status == 1 || status == 2 || status == 3 || status == 9) {
				Intent intent = availability.a(status, context, "n");
				PendingIntent pendingIntent = null;
				if (intent != null) {
					pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592);
				}

				// f is still called when a returned null, with a null PendingIntent.
				availability.f(context, status, pendingIntent);
			}
		}
	}
}
