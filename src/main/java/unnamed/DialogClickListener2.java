/*
 * One dialog click handler whose kind picks among four actions; owner and payload are cast to
 * whatever that action needs. Kinds 0 and 2 queue background work on BackgroundExecutor.executor
 * and return at once, kind 1 passes the entered text to a callback, and any other kind copies a
 * link to the clipboard. The button index passed to onClick is not read, so the same action runs
 * for any button this listener is attached to.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.app.SettingsFragment;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. owner and payload must match the types that branch casts to,
     * or a ClassCastException is thrown.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DialogClickListener2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            // Kind 0: owner is a CameraActivity and payload the report text. A short toast is
            // shown first; then the application context, the text and a callback object go to a
            // runnable on the executor.
            case 0:
                CameraActivity cameraActivity = (CameraActivity) owner;
                String report = (String) payload;
                int defaultMode = CameraActivity.DEFAULT_FLAGS;
                Toast.makeText(cameraActivity, R.string.ui_report_sending, 0).show();
                CameraCallbacks callbacks = new CameraCallbacks(cameraActivity);
                ExecutorService executor = BackgroundExecutor.executor;
                Context applicationContext = cameraActivity.getApplicationContext();
                BackgroundExecutor.executor.execute(new MultiTaskRunnable(applicationContext, report, callbacks, 4));
                return;
            // Kind 1: a null field text becomes the empty string; otherwise surrounding whitespace
            // is trimmed, so input "  abc " reaches the callback as "abc".
            case 1:
                StringCallback listener = (StringCallback) owner;
                CharSequence text = ((TextInputEditText) payload).getText();
                listener.accept(text == null ? "" : text.toString().trim());
                return;
            // Kind 2: the old summary is captured first and handed to the request object. The
            // preference is then disabled and shows the sending text before the task is queued.
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) owner;
                Preference preference = (Preference) payload;
                CharSequence previousText = preference.getSummary();
                preference.setEnabled(false);
                preference.setSummary(settingsFragment.getString(R.string.set_report_sending));
                Context context = settingsFragment.requireContext();
                ApiRequest apiRequest = new ApiRequest(settingsFragment, preference, previousText, 6);
                Context appContext = context.getApplicationContext();
                BackgroundExecutor.executor.execute(new ImaxPanoramaTask(18, appContext, apiRequest));
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) owner;
                String link = (String) payload;
                ClipboardManager clipboardManager = (ClipboardManager) fragment.requireContext().getSystemService("clipboard");
                // Without a clipboard service nothing is copied and no toast appears.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("report", link));
                    Toast.makeText(fragment.requireContext(), R.string.set_report_link_copied, 0).show();
                }
                return;
        }
    }
}
