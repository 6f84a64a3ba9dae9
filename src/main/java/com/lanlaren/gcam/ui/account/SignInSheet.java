/*
 * Runs a bottom sheet whose single form serves sign in, sign up and password reset. onCreate
 * builds the SignInController before the view exists. onViewCreated then looks up every view,
 * attaches a SignInClickListener to each button, told apart by an index, and calls setMode(1),
 * which rewrites titles, hints and visibility for the chosen mode. setLoading locks the action
 * buttons while a request is pending, and textOf reads trimmed field text. The static showError
 * and onSignedIn take the sheet as an argument, either to report a failure or to save the account
 * and close.
 */
package com.lanlaren.gcam.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.BaseBottomSheetFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import unnamed.AuthToken;
import unnamed.Logger2;
import unnamed.SessionManager;
import unnamed.SignInClickListener;
import unnamed.SignInController;
import unnamed.TypedHolder;

/**
 * Sign-in, sign-up and password-reset sheet. The mode drives the labels and
 * which fields show. A successful sign-in saves the account session and
 * dismisses the sheet.
 */
public class SignInSheet extends BaseBottomSheetFragment {

	/** 1 = sign in, 2 = sign up, 3 = forgot password. */
	public int mode = 1;
	/**
	 * Created in onCreate, which the fragment lifecycle runs before onViewCreated, so it already
	 * exists when the button listeners are attached.
	 */
	public SignInController authClient;

	public TextView titleView;
	public TextView subtitleView;
	public TextInputLayout loginLayout;
	public TextInputEditText loginInput;
	public View codeRow;
	public TextInputLayout codeLayout;
	public TextInputEditText codeInput;
	public MaterialButton sendCodeButton;
	public TextInputLayout passwordLayout;
	public TextInputEditText passwordInput;
	public TextInputLayout nicknameLayout;
	public TextInputEditText nicknameInput;
	public MaterialButton submitButton;
	public MaterialButton googleButton;
	public MaterialButton secondaryButton;
	public MaterialButton forgotButton;
	public LinearProgressIndicator progressIndicator;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sheet_sign_in, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		titleView = view.findViewById(R.id.sign_in_title);
		subtitleView = view.findViewById(R.id.sign_in_subtitle);
		loginLayout = view.findViewById(R.id.sign_in_login_layout);
		loginInput = view.findViewById(R.id.sign_in_login);
		codeRow = view.findViewById(R.id.sign_in_code_row);
		codeLayout = view.findViewById(R.id.sign_in_code_layout);
		codeInput = view.findViewById(R.id.sign_in_code);
		sendCodeButton = view.findViewById(R.id.sign_in_send_code);
		passwordLayout = view.findViewById(R.id.sign_in_password_layout);
		passwordInput = view.findViewById(R.id.sign_in_password);
		nicknameLayout = view.findViewById(R.id.sign_in_nickname_layout);
		nicknameInput = view.findViewById(R.id.sign_in_nickname);
		submitButton = view.findViewById(R.id.sign_in_submit);
		googleButton = view.findViewById(R.id.sign_in_google);
		secondaryButton = view.findViewById(R.id.sign_in_secondary);
		forgotButton = view.findViewById(R.id.sign_in_forgot);
		progressIndicator = view.findViewById(R.id.sign_in_progress);

		// Indexes 0 to 4 tell the submit, send-code, secondary, forgot and Google buttons apart
		// inside the shared listener class.
		submitButton.setOnClickListener(new SignInClickListener(this, 0));
		sendCodeButton.setOnClickListener(new SignInClickListener(this, 1));
		secondaryButton.setOnClickListener(new SignInClickListener(this, 2));
		forgotButton.setOnClickListener(new SignInClickListener(this, 3));
		googleButton.setVisibility(View.VISIBLE);
		googleButton.setOnClickListener(new SignInClickListener(this, 4));

		// setMode reads every view field above, so it must run after all the lookups. Starting in
		// mode 1 shows the sign-in form.
		setMode(1);
	}

	@Override
	public final int getScrollViewId() {
		return R.id.sign_in_progress;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authClient = new SignInController(this, new TypedHolder(18, this));
	}

	@Override
	public final String getLogTag() {
		return "SignIn";
	}

	/**
	 * The title and submit text pick forgot for 3, sign up for 2 and sign in for anything else,
	 * while the login hint, the secondary text and the forgot button test mode == 1 directly. For
	 * example, mode 3 shows the code row, the new-password hint and the reset action, and hides
	 * the subtitle, the nickname field, the forgot button and the Google button.
	 */
	public final void setMode(int next) {
		mode = next;
		// Errors left over from the previous mode are cleared before the fields change.
		clearErrors();
		boolean isSignUp = mode == 2;
		boolean isForgot = mode == 3;

		titleView.setText(isForgot ? R.string.account_forgot_title : isSignUp ? R.string.account_sign_up_title : R.string.account_sign_in_title);
		subtitleView.setVisibility(isForgot ? View.GONE : View.VISIBLE);
		// Only mode 1 uses the login hint. Sign up and reset show the email hint.
		loginLayout.setHint(getString(mode == 1 ? R.string.account_login_hint : R.string.account_email_hint));
		codeRow.setVisibility(isForgot ? View.VISIBLE : View.GONE);
		nicknameLayout.setVisibility(isSignUp ? View.VISIBLE : View.GONE);
		passwordLayout.setHint(getString(isForgot ? R.string.account_new_password_hint : R.string.account_password_hint));
		submitButton
			.setText(isForgot ? R.string.account_action_reset : isSignUp ? R.string.account_action_sign_up : R.string.account_action_sign_in);
		secondaryButton
			.setText(mode == 1 ? R.string.account_go_sign_up : R.string.account_go_sign_in);
		forgotButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		googleButton.setVisibility(isForgot ? View.GONE : View.VISIBLE);
	}

	public final void clearErrors() {
		loginLayout.setError(null);
		passwordLayout.setError(null);
		codeLayout.setError(null);
	}

	public final void setLoading(boolean on) {
		// INVISIBLE keeps the bar's space in the layout, so toggling it does not shift the form.
		progressIndicator.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		submitButton.setEnabled(!on);
		googleButton.setEnabled(!on);
		secondaryButton.setEnabled(!on);
		forgotButton.setEnabled(!on);
	}

	public static String textOf(TextInputEditText input) {
		if (input != null && input.getText() != null) {
			return input.getText().toString().trim();
		}
		return "";
	}

	public static void showError(SignInSheet sheet, String msg) {
		// getView returns null when the fragment has no view, such as before creation or after the
		// view is destroyed.
		View anchor = sheet.getView();
		// Nothing is shown when the sheet has no view or the message is null or empty.
		if (anchor == null || msg == null || msg.isEmpty()) return;
		Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
	}

	public static void onSignedIn(final SignInSheet sheet, final AuthToken auth) {
		// The account is saved before logging and dismiss(). auth.account.uid must be non-null, since
		// String.concat throws on null.
		SessionManager.saveAccount(auth);
		Logger2.log(2, "SignIn: signed in uid=".concat(auth.account.uid));
		sheet.dismiss();
	}
}
