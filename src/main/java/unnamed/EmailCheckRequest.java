/*
 * Runs one account request against the server, chosen by kind, and returns what the caller needs:
 * TRUE for sign-out and delete, the profile, or the e-mail for a reset code.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Account calls that carry one string: kind 0 signs out (token), 1 fetches the profile (token),
 * 2 sends a password reset code (e-mail), 3 deletes the account (token).
 */
public final class EmailCheckRequest implements ApiCallable {
    public final int kind;
    public final Context context;
    public final String value;

    public EmailCheckRequest(int kind, Context context, String value) {
        this.kind = kind;
        this.context = context;
        this.value = value;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0:
                JsonRequests.send(context, "POST", "/logout", new JSONObject(), value);
                return Boolean.TRUE;
            case 1: {
                // When the answer has no "user" object the profile is null, which is reported as
                // an ErrorResult with status 0.
                UserProfile profile = UserProfile.fromJson(JsonRequests.send(context, "GET", "/profile", null, value).optJSONObject("user"));
                if (profile == null) throw new ErrorResult(0, "Malformed profile response");
                return profile;
            }
            case 2:
                // No token is sent, since the user is not signed in here.
                JsonRequests.send(context, "POST", "/forgot/send-code", JsonRequests.buildObject("email", value), null);
                return value;
            // Kind 3 and any other value delete the account.
            default:
                JsonRequests.send(context, "POST", "/delete-account", new JSONObject(), value);
                return Boolean.TRUE;
        }
    }
}
