/*
 * Turns a sign-in JSON reply into an immutable session; parse throws ErrorResult with code 0 when
 * UserProfile.fromJson returns null for the "user" object or the token is missing or empty.
 */
package unnamed;

import org.json.JSONObject;

/** The session that /login, /register and /refresh answer with. Times are in seconds. */
public final class AuthToken {
    public final UserProfile account;
    public final String token;
    public final long tokenExpireTime;
    public final String refreshToken;
    public final long refreshExpireTime;

    public AuthToken(UserProfile account, String token, long tokenExpireTime, String refreshToken, long refreshExpireTime) {
        this.account = account;
        this.token = token;
        this.tokenExpireTime = tokenExpireTime;
        this.refreshToken = refreshToken;
        this.refreshExpireTime = refreshExpireTime;
    }

    public static AuthToken parse(JSONObject json) throws ErrorResult {
        UserProfile account = UserProfile.fromJson(json.optJSONObject("user"));
        String token = json.optString("token", "");
        if (account == null || token.isEmpty()) {
            throw new ErrorResult(0, "Malformed sign-in response");
        }
        // Only the account and the token are required. A missing expiry becomes 0 and a missing
        // refresh token becomes an empty string, so a 0 here only means the reply did not carry
        // that field.
        return new AuthToken(account, token, json.optLong("token_expire_time", 0L),
                json.optString("refresh_token", ""), json.optLong("refresh_expire_time", 0L));
    }
}
