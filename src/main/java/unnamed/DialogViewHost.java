/*
 * View lookup and activity check that prefer a fragment host and fall back to a dialog fragment's
 * dialog. Both methods consult fragmentHost first, so an active host hides the dialog completely.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogViewHost extends PanoRenderer {
    public final BaseDialogFragment fragment;
    public final FragmentViewHost fragmentHost;

    public DialogViewHost(BaseDialogFragment baseDialogFragment, FragmentViewHost fragmentViewHost) {
        this.fragment = baseDialogFragment;
        this.fragmentHost = fragmentViewHost;
    }

    @Override
    public final View findView(int i) {
        BaseDialogFragment baseDialogFragment;
        if (this.fragmentHost.isActive()) {
            return this.fragmentHost.findView(i);
        }
        baseDialogFragment = this.fragment;
        // No dialog yet means the id cannot be resolved, and null is returned.
        Dialog dialog = baseDialogFragment.dialog;
        if (dialog != null) {
            return dialog.findViewById(i);
        }
        return null;
    }

    @Override
    public final boolean isActive() {
        BaseDialogFragment baseDialogFragment;
        // Reports active when the host is active or, failing that, when the dialog fragment's
        // showing flag is set.
        if (!this.fragmentHost.isActive()) {
            baseDialogFragment = this.fragment;
            if (!baseDialogFragment.showing) {
                return false;
            }
        }
        return true;
    }
}
