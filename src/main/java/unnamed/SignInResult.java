package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A Google sign-in outcome. Made with an account and a status it holds a result; made with the
 * sign-in controller, a text and a code it is posted to the main thread, where code 0 signs in to
 * the app's server with the Google token (the text) and any other code shows the text as the
 * error.
 */
public final class SignInResult implements Result, Runnable {
    public final GoogleSignInAccount account;
    public final Status status;
    public final SignInController controller;
    public final String text;
    public final int code;

    public SignInResult(GoogleSignInAccount googleSignInAccount, Status status) {
        this.account = googleSignInAccount;
        this.status = status;
        this.controller = null;
        this.text = null;
        this.code = 0;
    }

    public SignInResult(SignInController controller, String text, int code) {
        this.account = null;
        this.status = null;
        this.controller = controller;
        this.text = text;
        this.code = code;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void run() {
        if (code != 0) {
            controller.resultHolder.onError(new ErrorResult(0, text));
            return;
        }
        JsonRequests.execute(new ContentInfoWrapper(18, controller.fragment),
                new ApiRequest(controller.fragment.requireContext(), "/google", JsonRequests.buildObject("token", text), 0));
    }
}
