/*
 * Lifecycle callback that also acts as a dialog cancel listener, adding no members.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class DialogCancelCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
}
