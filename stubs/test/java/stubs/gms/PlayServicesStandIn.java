package stubs.gms;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for Google Play services' sign-in (a sign-in service is not rebuilt): the sign-in
 * screen answers "cancelled" (status 12501) unless a test's own call set an account, and the
 * token service (a shadow of GoogleAuthUtil) gives that account the token "google:" + e-mail,
 * which the server replacement's /google accepts.
 */
public final class PlayServicesStandIn {
    /** The account the user picks on the sign-in screen; null: the user backs out. */
    public static volatile String accountEmail;

    private PlayServicesStandIn() {}

    /** The sign-in screen answers the activity's sign-in intent: the account, or "cancelled" when none is set. */
    public static void answer(Activity activity) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        String email = accountEmail;
        if (email == null) {
            data.putExtra("googleSignInStatus", new Status(12501));
        } else {
            data.putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
            data.putExtra("googleSignInStatus", new Status(0));
        }
        Shadows.shadowOf(activity).receiveResult(request.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** Play services' token service. */
    @Implements(GoogleAuthUtil.class)
    public static final class TokenService {
        @Implementation
        protected static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
            if (account == null || !account.name.equals(accountEmail)) throw new GoogleAuthException("no such Google account");
            return "google:" + account.name;
        }
    }
}
