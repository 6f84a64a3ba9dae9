/*
 * One click handler for the buttons of a SignInSheet, where action picks the behavior. Action 0
 * submits the form, 1 asks for an e-mail code, 2 toggles between sheet modes 1 and 2, 3 switches
 * to mode 3, and any other value starts Google sign-in. A submit validates the fields and shows at
 * most one field error. Once the fields pass, it puts the sheet into loading and sends a request
 * whose result goes to a callback holding the sheet. Mode 1 sends to /login, mode 2 to /register,
 * and any other mode runs a password reset that needs a code.
 */
package unnamed;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInClickListener implements View.OnClickListener
{
	public final int action;
	public final SignInSheet sheet;

	public SignInClickListener(SignInSheet sheet, int action)
	{
		this.action = action;
		this.sheet = sheet;
	}

	@Override
	public final void onClick(View view)
	{
		switch (this.action)
		{
			case 0:
			{
				String login = SignInSheet.textOf(sheet.loginInput);
				String password = SignInSheet.textOf(sheet.passwordInput);
				// Old errors are cleared first, so only the error from this attempt stays visible.
				sheet.clearErrors();
				if (sheet.mode == 1)
				{
					// Mode 1 checks only that both fields are filled. An empty login takes
					// priority, so when both are empty only the login field shows the error.
					if (login.isEmpty() || password.isEmpty())
					{
						((login.isEmpty()) ? sheet.loginLayout : sheet.passwordLayout).setError(sheet.getString(R.string.account_error_required));
						return;
					}

					sheet.setLoading(true);
					Context context = sheet.requireContext();
					ContentInfoWrapper callback = new ContentInfoWrapper(18, sheet);
					JsonRequests.execute(callback, new ApiRequest(context, "/login", JsonRequests.buildObject("username", login, "password", password), 0));
					return;
				}

				// Every mode other than 1 requires the login to be a well-formed e-mail address.
				if (login.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(login).matches())
				{
					sheet.loginLayout.setError(sheet.getString(R.string.account_error_email));
					return;
				}

				// The password must have at least 6 characters, so "abcde" is rejected.
				if (password.length() < 6)
				{
					sheet.passwordLayout.setError(sheet.getString(R.string.account_error_password));
					return;
				}

				// The nickname is sent as typed, even when empty, because no check covers it.
				if (sheet.mode == 2)
				{
					sheet.setLoading(true);
					Context context = sheet.requireContext();
					ContentInfoWrapper callback = new ContentInfoWrapper(18, sheet);
					JsonRequests.execute(callback, new ApiRequest(context, "/register", JsonRequests.buildObject("email", login, "password", password, "nickname", SignInSheet.textOf(sheet.nicknameInput)), 0));
					return;
				}

				// Any mode other than 1 or 2 reaches this point, and the reset also needs the code
				// that was sent by e-mail.
				String code = SignInSheet.textOf(sheet.codeInput);
				if (code.isEmpty())
				{
					sheet.codeLayout.setError(sheet.getString(R.string.account_error_required));
					return;
				}

				sheet.setLoading(true);
				Context context = sheet.requireContext();
				JsonRequests.execute(new TaggedHolder(22, sheet), new PasswordResetTask(context, login, code, password, 2));
				return;
			}
			case 1:
			{
				String email = SignInSheet.textOf(sheet.loginInput);
				sheet.clearErrors();
				// Uses the same e-mail rule as a submit, but the password is not checked here.
				if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
				{
					sheet.loginLayout.setError(sheet.getString(R.string.account_error_email));
					return;
				}

				// Only the send-code button is disabled here. setLoading is not called for this
				// request.
				sheet.sendCodeButton.setEnabled(false);
				Context context = sheet.requireContext();
				JsonRequests.execute(new MultiHolder(18, sheet), new EmailCheckRequest(2, context, email));
				return;
			}
			case 2:
			{
				// Example: mode 1 becomes 2, and any other mode, including 3, becomes 1.
				sheet.setMode(sheet.mode == 1 ? 2 : 1);
				return;
			}
			case 3:
			{
				sheet.setMode(3);
				return;
			}
			default:
			{
				// Google sign-in: the default options with the e-mail scope added, launched through
				// the sheet's result launcher. The client library picks the intent for what the device
				// has (Play services, the fallback flow or none).
				sheet.setLoading(true);

				SignInController controller = sheet.authClient;
				GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
				Context context = controller.fragment.requireContext();
				controller.signInLauncher.launch(GoogleSignIn.getClient(context, options).getSignInIntent());
				return;
			}
		}
    }
}
