package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Action selects submit (0), send code (1), mode toggle (2), switch to mode 3 (3) or Google
 * sign-in (any other).
 */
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
				// Submit: mode 1 posts to /login, mode 2 to /register, any other mode runs a
				// password reset with the entered code.
				String login = SignInSheet.textOf(sheet.loginInput);
				String password = SignInSheet.textOf(sheet.passwordInput);
				// Old errors are cleared first so only the current failure is shown.
				sheet.clearErrors();
				if (sheet.mode == 1)
				{
					// Only one field gets an error, and login is checked before password.
					if (login.isEmpty() || password.isEmpty())
					{
						((login.isEmpty()) ? sheet.loginLayout : sheet.passwordLayout).setError(sheet.getString(R.string.account_error_required));
						return;
					}

					sheet.setLoading(true);
					Context context = sheet.requireContext();
					ContentInfoWrapper callback = new ContentInfoWrapper(18, sheet);
					JsonRequests.execute(callback, new ApiRequest(context, "/login", JsonRequests.buildJson("username", login, "password", password), 0));
					return;
				}

				// Register and reset both need a valid e-mail address and a password of at least
				// six characters.
				if (login.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(login).matches())
				{
					sheet.loginLayout.setError(sheet.getString(R.string.account_error_email));
					return;
				}

				if (password.length() < 6)
				{
					sheet.passwordLayout.setError(sheet.getString(R.string.account_error_password));
					return;
				}

				if (sheet.mode == 2)
				{
					sheet.setLoading(true);
					Context context = sheet.requireContext();
					ContentInfoWrapper callback = new ContentInfoWrapper(18, sheet);
					JsonRequests.execute(callback, new ApiRequest(context, "/register", JsonRequests.buildJson("email", login, "password", password, "nickname", SignInSheet.textOf(sheet.nicknameInput)), 0));
					return;
				}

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
				if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
				{
					sheet.loginLayout.setError(sheet.getString(R.string.account_error_email));
					return;
				}

				// Send-code stays disabled while the request runs, so it cannot be sent twice.
				sheet.sendCodeButton.setEnabled(false);
				Context context = sheet.requireContext();
				JsonRequests.execute(new MultiHolder(18, sheet), new EmailCheckRequest(2, context, email));
				return;
			}
			case 2:
			{
				// Mode 1 goes to 2; every other mode, including 3, goes to 1.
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
				// Google sign-in: copies the default options, adjusts the scopes, then launches
				// the intent for the available implementation.
				sheet.setLoading(true);

				SignInController controller = sheet.authClient;
				ImportLauncher importLauncher = controller.signInLauncher;

				GoogleSignInOptions options = GoogleSignInOptions.m;
				HashSet scopes = new HashSet();
				HashMap extensions = new HashMap();
				CameraUtils.checkNotNull(options);
				ArrayList scopeList = options.d;

				// Copies into a new set so the shared default options are not mutated.
				scopes = new HashSet(scopeList);
				boolean requestServerAuthCode = options.g;
				boolean requestIdToken = options.h;
				boolean forceCodeForRefreshToken = options.f;
				String serverClientId = options.i;
				Account account = options.e;
				String hostedDomain = options.j;
				extensions = GoogleSignInOptions.c(options.k);
				String sessionId = options.l;

				GoogleSignInOptions newOptions;

				scopes.add(GoogleSignInOptions.n);

				if (scopes.contains(GoogleSignInOptions.q) && scopes.contains(GoogleSignInOptions.p))
					scopes.remove(GoogleSignInOptions.p);

				if (forceCodeForRefreshToken && (account == null || !scopes.isEmpty()))
					scopes.add(GoogleSignInOptions.o);

				newOptions = new GoogleSignInOptions(3, new ArrayList(scopes), account, forceCodeForRefreshToken, requestServerAuthCode, requestIdToken, serverClientId, hostedDomain, extensions, sessionId);

				Context context = controller.fragment.requireContext();

				int cachedImplementation = SignInApiClient.cachedImplementation;
				ApiSettings settings = new ApiSettings(new ModeHandler(27), Looper.getMainLooper());

				MultiRoleHolder signInApi = ApiDefaults.signInApi;

				SignInApiClient client = new SignInApiClient(context, signInApi, newOptions, settings);

				int connectionStatus = client.getImplementationType();
				if (connectionStatus == 0)
					throw null;

				// Implementation types start at 1: type 3 uses the APPAUTH action, type 4 the
				// plain intent, others the NO_IMPL action.
				switch (connectionStatus - 1)
				{
					case 2:
					{
						GoogleSignInOptions options2 = (GoogleSignInOptions) client.options;
						GoogleSignInHelper.LOG.debug("getFallbackSignInIntent()");
						Intent signInIntent = GoogleSignInHelper.getSignInIntent(client.context, options2);
						signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
						importLauncher.launch(signInIntent);
						return;
					}
					case 3:
					{
						importLauncher.launch(GoogleSignInHelper.getSignInIntent(client.context, (GoogleSignInOptions) client.options));
						return;
					}
					default:
					{
						GoogleSignInOptions options2 = (GoogleSignInOptions) client.options;
						GoogleSignInHelper.LOG.debug("getNoImplementationSignInIntent()");
						Intent signInIntent = GoogleSignInHelper.getSignInIntent(client.context, options2);
						signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
						importLauncher.launch(signInIntent);
						return;
					}
				}
			}
		}
    }
}
