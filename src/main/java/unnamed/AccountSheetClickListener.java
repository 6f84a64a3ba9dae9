/*
 * Handles taps on the account sheet, with the action code set at construction picking the
 * behaviour. Code 0 asks the user to confirm account deletion. Code 1 signs out. Any other code
 * dismisses the sheet and runs its controller task.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.AccountSheet;

public final class AccountSheetClickListener implements View.OnClickListener {
    public final AccountSheet sheet;
    public final int action;
    public AccountSheetClickListener(AccountSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            default:
                sheet.dismiss();
                // The task runs after dismissal. A null accountController is simply skipped.
                CameraTask task = sheet.accountController;
                if (task != null) {
                    task.run();
                }
                break;
            case 1:
                // The remote request is sent only when a token exists. The local session is
                // cleared whether or not it was sent.
                String token = SessionManager.getToken();
                if (!token.isEmpty()) {
                    Context context = sheet.requireContext();
                    // The request goes out first, so it runs with the token that clearSession
                    // wipes on the next line.
                    JsonRequests.execute(new MultiModeHandler2(24), new EmailCheckRequest(0, context, token));
                }
                SessionManager.clearSession();
                sheet.dismiss();
                break;
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(sheet.requireContext());
                builder.setTitle(R.string.account_delete_confirm_title);
                builder.setMessage(R.string.account_delete_confirm_msg);
                builder.setNegativeButton(android.R.string.cancel, null);
                // Only the positive button acts, handing the sheet to DialogClickListener with
                // code 0. Cancel passes a null listener and just closes the dialog.
                builder.setPositiveButton(R.string.account_delete_action, new DialogClickListener(0, sheet));
                builder.show();
                break;
        }
    }
}
