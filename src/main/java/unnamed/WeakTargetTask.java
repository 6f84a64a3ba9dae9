/*
 * Runs a deferred action against an EditText or a SwitchCompat, chosen by the constructor and
 * recorded in kind. The view is held weakly so that a pending task does not keep it alive.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class WeakTargetTask extends TaskBase {
    public final int kind;
    public final WeakReference targetRef;

    public WeakTargetTask(EditText editText) {
        this.kind = 0;
        this.targetRef = new WeakReference(editText);
    }

    public WeakTargetTask(SwitchCompat switchCompat) {
        this.kind = 1;
        this.targetRef = new WeakReference(switchCompat);
    }

    @Override // unnamed.TaskBase
    public final void onDispatch() {
        switch (this.kind) {
            case 0:
                // The EditText reference is passed on even if it has been cleared, so
                // restoreSelection may receive null.
                EmojiEditTextWatcher.restoreSelection((EditText) this.targetRef.get(), 1);
                return;
            default:
                SwitchCompat switchCompat = (SwitchCompat) this.targetRef.get();
                // A collected switch is skipped.
                if (switchCompat != null) {
                    switchCompat.c();
                    return;
                }
                return;
        }
    }

    @Override // unnamed.TaskBase
    public void onRefresh() {
        switch (this.kind) {
            // Only the switch variant reacts to refresh, with the same action as dispatch; the
            // EditText variant ignores it.
            case 1:
                SwitchCompat switchCompat = (SwitchCompat) this.targetRef.get();
                if (switchCompat != null) {
                    switchCompat.c();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
