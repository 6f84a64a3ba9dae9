/*
 * Static session state for the signed-in account. The token and the account JSON live in
 * SharedPreferences, the current account in memory, and listeners hear of every change.
 * saveAccount and clearSession each write storage, swap the account, notify listeners, then queue
 * a fresh InitTask through AppInit when appContext is set. isLoggedIn needs an account plus a
 * token that getToken still finds unexpired.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SessionManager {
	/**
	 * Copy-on-write, so notifyListeners can iterate while listeners are added or removed.
	 */
	public static final CopyOnWriteArrayList listeners;
	public static SharedPreferences prefs;
	/**
	 * volatile, so a change made on one thread is seen by readers on others.
	 */
	public static volatile UserProfile currentAccount;
	public static Context appContext;

	static {
		listeners = new CopyOnWriteArrayList();
	}

	public static void clearSession() {
		SharedPreferences preferences = prefs;
		if (preferences != null) {
			// Wipes every key in this preferences file, not just the token; apply writes to disk
			// asynchronously.
			preferences.edit().clear().apply();
		}

		currentAccount = null;
		notifyListeners();
		Context context = appContext;
		if (context != null) {
			AtomicBoolean started = AppInit.started;
			started.set(false);
			// The flag is reset and then claimed, so an InitTask is queued unless another thread
			// claims it between these two calls.
			if (started.compareAndSet(false, true)) {
				Context applicationContext = context.getApplicationContext();
				AppInit.executor.execute(new InitTask(applicationContext, 2));
			}
		}

	}

	public static String getToken() {
		SharedPreferences preferences = prefs;
		long now;
		if (preferences != null) {
			now = System.currentTimeMillis();
			// Expiry is stored in seconds and compared strictly. At now = 5,000,500 ms (5000 s),
			// an expiry of 5001 passes and 5000 fails; a missing expiry reads as 0 and never
			// passes.
			if (preferences.getLong("token_expire_time", 0L) > now / 1000L) {
				return prefs.getString("token", "");
			}
		}

		return "";
	}

	public static boolean isLoggedIn() {
		return currentAccount != null && !getToken().isEmpty();
	}

	public static void notifyListeners() {
		Iterator iterator = listeners.iterator();

		while(iterator.hasNext()) {
			AccountListener listener = (AccountListener)iterator.next();
			UserProfile account = currentAccount;
			CameraActivity activity = listener.activity;
			activity.updateAccountAvatar();
			BaseSettingView panel = activity.lutSelector;
			// An open LUT selector is hidden on every account change, login or logout.
			if (panel != null && panel.isOpen()) {
				activity.hideLutSelector();
			}

			boolean loggedIn = account != null;
			// greet only on the transition into a logged-in state
			if (loggedIn && !activity.accountLoggedIn) {
				String name = account.nickname;
				if (name.isEmpty()) {
					name = account.username;
				}
				Toast.makeText(activity, activity.getString(R.string.account_welcome, name), Toast.LENGTH_SHORT).show();
			}
			activity.accountLoggedIn = loggedIn;
		}

	}

	public static void saveAccount(AuthToken auth) {
		SharedPreferences preferences = prefs;
		// Without prefs nothing happens, not even the in-memory update, unlike clearSession.
		if (preferences != null) {
			try {
				preferences.edit().putString("user_json", auth.account.toJson().toString()).putString("token", auth.token).putLong("token_expire_time", auth.tokenExpireTime).putString("refresh_token", auth.refreshToken).putLong("refresh_expire_time", auth.refreshExpireTime).apply();
			} catch (Exception e) {
				// A serialization failure leaves the account and listeners untouched, and is
				// rethrown as an IllegalStateException with the cause kept.
				throw new IllegalStateException(CameraUtils2.concatException("Save account failed: ", e), e);
			}

			currentAccount = auth.account;
			notifyListeners();
			Context context = appContext;
			if (context != null) {
				AtomicBoolean started = AppInit.started;
				started.set(false);
				if (started.compareAndSet(false, true)) {
					Context applicationContext = context.getApplicationContext();
					AppInit.executor.execute(new InitTask(applicationContext, 2));
				}
			}

		}
	}
}
