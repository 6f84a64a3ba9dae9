package unnamed;

/**
 * The end of a Google sign-in, posted to the main thread: code 0 signs in to the app's server with
 * the Google token (text); any other code shows text as the sheet's error.
 */
public final class SignInTokenResult implements Runnable {
    public final SignInController controller;
    public final String text;
    public final int code;

    public SignInTokenResult(SignInController controller, String text, int code) {
        this.controller = controller;
        this.text = text;
        this.code = code;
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
