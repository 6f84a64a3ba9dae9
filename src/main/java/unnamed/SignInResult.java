/*
 * An immutable pairing of a sign-in account with its Status; getStatus returns the stored Status
 * as given, without looking at the account.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class SignInResult implements HasStatus {
    public final GoogleSignInAccount account;
    public final Status status;

    public SignInResult(GoogleSignInAccount googleSignInAccount, Status status) {
        this.account = googleSignInAccount;
        this.status = status;
    }

    @Override // unnamed.HasStatus
    public final Status getStatus() {
        return this.status;
    }
}
