/*
 * Routes several unrelated callbacks through one class, with each method casting the shared
 * payload to the type it needs. The import branch copies a picked document into a category folder,
 * then clears that category's cached calibration. The sign-in branch turns a Google sign-in result
 * either into an ErrorResult posted to the controller's holder or into a background task. The
 * other methods write raw bytes, open the update page, save watermark text, pass camera frames to
 * the photo-sphere renderer, and report LUT download progress and intensity.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.app.CustomFilesFragment;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each method casts payload to its own expected type, so an instance only works for the callback
 * whose type matches the payload it was built with; any other call fails with a
 * ClassCastException.
 */
public final class DispatchTask2 implements ProfileWriter, ActivityResultCallback, Preference.OnPreferenceClickListener, StringCallback {
    /**
     * Only onActivityResult reads this: 2 selects the file import, and any other value selects
     * sign-in handling.
     */
    public final int kind;
    public final Object payload;

    public DispatchTask2(int i, Object o) {
        this.kind = i;
        this.payload = o;
    }

    @Override
    public void writeTo(FileOutputStream fileOutputStream) throws IOException {
        byte[] bytes = (byte[]) payload;
        int i = CameraActivity.DEFAULT_FLAGS;
        fileOutputStream.write(bytes);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled.
        CameraDiagnostics.openUpdateDownloadPage((Context) payload);
        return true;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 2: {
                CustomFilesFragment cf = (CustomFilesFragment) this.payload;
                Uri uri = (Uri) obj;
                String category = cf.selectedKey;
                // The pending category is cleared before any check, so a rejected or cancelled
                // pick cannot carry it over to the next result.
                cf.selectedKey = null;
                // Without a uri or a pending category there is nothing to import, and no message
                // is shown.
                if (uri == null || category == null) return;
                File dir;
                // Maps the category to its folder and creates the folder when it is missing. The
                // lut folder comes from Dirs as is.
                switch (category) {
                    case "awb": {
                        Pattern awbPattern = AwbCalibration.WB_PATTERN;
                        dir = new File(CameraUtils.getAppFilesDir(), "awb_calibration");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        break;
                    }
                    case "cct": {
                        Pattern cctPattern = CctPatterns.CCT_PATTERN;
                        dir = new File(CameraUtils.getAppFilesDir(), "cct_calibration");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        break;
                    }
                    case "lut":
                        dir = Dirs.getLutsDir();
                        break;
                    case "noise": {
                        Pattern noisePattern = NoiseCalibration.noiseModelPattern;
                        dir = new File(CameraUtils.getAppFilesDir(), "noise_models");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        break;
                    }
                    default:
                        dir = null;
                        break;
                }
                String[] extensions;
                switch (category) {
                    case "awb":
                    case "cct":
                        extensions = new String[]{".txt"};
                        break;
                    case "lut":
                        extensions = new String[]{".cube", ".png"};
                        break;
                    case "noise":
                        extensions = new String[]{".c"};
                        break;
                    default:
                        extensions = new String[0];
                        break;
                }
                // An unknown category ends here without a message.
                if (dir == null || extensions.length == 0) return;
                // Name shown by the content provider, or null when it cannot be read.
                String name;
                // The cursor is closed by try-with-resources, and any exception thrown by the
                // query leaves the name null instead of aborting the import.
                try (Cursor cursor = cf.requireContext().getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null)) {
                    name = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_display_name");
                        if (columnIndex >= 0) {
                            name = cursor.getString(columnIndex);
                        }
                    }
                } catch (Exception e) {
                    name = null;
                }
                if (name == null || name.isEmpty()) {
                    // The fallback uses the category's first extension, so a nameless pick in the
                    // lut category is saved as "imported.cube".
                    name = "imported" + extensions[0];
                }
                // The match ignores case, so "Film.CUBE" passes as ".cube", but the saved file
                // keeps the original spelling.
                String lowerName = name.toLowerCase(Locale.US);
                for (String extension : extensions) {
                    if (lowerName.endsWith(extension)) {
                        // Only the last path segment is used so the file stays inside the target folder.
                        File target = new File(dir, new File(name).getName());
                        try (InputStream in = cf.requireContext().getContentResolver().openInputStream(uri);
                             OutputStream out = new FileOutputStream(target)) {
                            if (in == null) {
                                throw new IOException("openInputStream returned null");
                            }
                            byte[] buffer = new byte[8192];
                            int read;
                            // Copies in 8 KB chunks until read returns -1 at end of stream.
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        } catch (IOException e) {
                            // A failure is logged at level 4 and shown in a long toast with the
                            // exception message, and it returns before any cache is cleared.
                            Logger2.log(4, "CustomFiles: import " + category + " failed: " + e.getMessage());
                            Toast.makeText(cf.getContext(), cf.getString(R.string.cf_import_failed, e.getMessage()), 1).show();
                            return;
                        }
                        // Drop cached data so the new file is picked up.
                        switch (category) {
                            // The lut category has no cache to reset here and falls to the default
                            // case.
                            case "awb":
                                AwbCalibration.cachedCalibration = null;
                                AwbCalibration.cachedData = null;
                                break;
                            case "cct":
                                CctPatterns.cachedCalibration = null;
                                CctPatterns.cachedPrefData = null;
                                break;
                            case "noise":
                                NoiseCalibration.current = null;
                                NoiseCalibration.currentName = null;
                                break;
                            default:
                                break;
                        }
                        String hint = cf.getString(R.string.cf_hint_pro_tab);
                        Logger2.log(2, "CustomFiles: imported " + name + " \u2192 " + category);
                        Toast.makeText(cf.getContext(), cf.getString(R.string.cf_imported, name, hint), 1).show();
                        return;
                    }
                }
                // None of the extensions matched, so a short toast lists them, for example ".cube
                // / .png" for lut.
                Toast.makeText(cf.getContext(), cf.getString(R.string.cf_expected_file, String.join(" / ", extensions)), 0).show();
                return;
            }
            default: {
                // Every kind other than 2 treats the payload as a SignInController and the result
                // as an ActivityResult.
                SignInController signInController = (SignInController) payload;
                Intent maybeIntent = ((ActivityResult) obj).getData();
                // The library reads the account or the status out of the result; a missing
                // intent reads as a failure.
                Task<GoogleSignInAccount> resultFuture = GoogleSignIn.getSignedInAccountFromIntent(maybeIntent);
                TypedHolder holder = signInController.resultHolder;
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                Context context = signInController.fragment.requireContext();
                // Sign-out is requested on every result, before the outcome is checked, whether
                // the sign-in succeeded or failed.
                GoogleSignIn.getClient(context, signInOptions).signOut();
                GoogleSignInAccount signedInAccount;
                try {
                    // getResult throws the ApiException held by a failed task, so failures are
                    // handled in the catch block.
                    signedInAccount = resultFuture.getResult(ApiException.class);
                } catch (ApiException googleApi) {
                    int statusCode = googleApi.getStatusCode();
                    // 16 and 12501 are the codes reported when the user backs out of the flow.
                    if (statusCode == 16 || statusCode == 12501) {
                        Logger2.log(2, "GoogleSignIn: cancelled by user");
                        // A cancellation posts an ErrorResult with an empty message, while other
                        // failures carry the status code, for example "Google sign-in failed (code
                        // 7)".
                        holder.post(new ErrorResult(0, ""));
                        return;
                    }
                    Logger2.log(3, "GoogleSignIn: failed status=" + statusCode);
                    holder.post(new ErrorResult(0, "Google sign-in failed (code " + statusCode + ")"));
                    return;
                }
                // Success requires an account with a non-null email, and the Account built from it
                // is only checked for null.
                if (signedInAccount != null) {
                    String accountName = signedInAccount.getEmail();
                    Account androidAccount = accountName == null ? null : new Account(accountName, "com.google");
                    if (androidAccount != null) {
                        // The rest of the work runs on the controller's executor, and nothing is
                        // posted to the holder from this branch.
                        SignInController.EXECUTOR.execute(new ImaxPanoramaTask(21, signInController, signedInAccount));
                        return;
                    }
                }
                // Reached when the task yields no account or the account has no email.
                holder.post(new ErrorResult(0, "Google sign-in returned no account"));
                return;
            }
        }
    }

    @Override
    public void accept(String str) {
        // A null string is saved as empty, and other text is saved trimmed.
        WatermarkSheet watermarkSheet = (WatermarkSheet) payload;
        String trimmed = str != null ? str.trim() : "";
        // apply() updates the in-memory preferences at once, so the reads on the next lines
        // already see the new value.
        CameraPrefs.prefs.edit().putString("pref_watermark_text", trimmed).apply();
        // The label and the log show the value read back through CameraPrefs, not the local
        // string.
        watermarkSheet.textValueView.setText(CameraPrefs.getWatermarkText());
        Logger2.log(2, "Watermark: custom text = \"" + CameraPrefs.getWatermarkText() + "\"");
    }

    /**
     * Gates incoming camera frames for a photo-sphere session: one frame triggers a one-time GL
     * initialization, and later frames are handed to the renderer once capturing.
     */
    public void onFrameAvailable(byte[] data, int width, int height) {
        SphereSession task = (SphereSession) payload;
        // A frame whose width differs from the capture width is dropped. A capture width of zero
        // or less accepts any width.
        if (task.captureWidth <= 0 || width == task.captureWidth) {
            if (task.engineStarted) {
                PhotoSphereController controller = task.controller;
                // The array reference is kept, not copied, and it replaces any earlier frame.
                // Frames are ignored while the controller is not capturing (not yet started, or
                // stopped).
                if (controller.capturing) {
                    ActivityRenderer renderer = controller.state;
                    renderer.frameDrawn = false;
                    renderer.frameWidth = width;
                    renderer.frameHeight = height;
                    renderer.frameData = data;
                    renderer.captureRequested = true;
                    return;
                }
                return;
            } else if (!task.initPending) {
                // The flag is set before the event is queued, so frames that arrive while
                // initialization is pending queue no second init. The frame that triggers the init
                // is not stored.
                task.initPending = true;
                // queueEvent runs the task on the surface view's GL thread with the first frame's
                // size.
                task.surfaceView.queueEvent(new CameraGlTask(task, width, height, 1));
            }
        }
    }

    /** Kind 8: a store download's progress, shown on the LUT panel's bar once its size is known. */
    public void onDownloadProgress(long done, long total) {
        // A total of zero or less means the size is unknown, and returning here also avoids
        // dividing by zero.
        if (total <= 0) return;
        LutSelectorView view = (LutSelectorView) ((MultiRoleHolder) payload).second;
        // The arithmetic stays in long until the cast, so done * 100 cannot overflow int. For
        // example, 512 of 2048 gives 25.
        int percent = (int) (done * 100 / total);
        // The bar update is posted to the main handler so the view is changed on the UI thread,
        // with animation enabled.
        LutDownloader.mainHandler.post(() -> view.progress.setProgressCompat(percent, true));
    }

    /**
     * Acts only when z is true: it maps a 0–100 value to 0.0–1.0, clamps it, stores it and
     * refreshes the view. For example, 75 becomes 0.75, 150 becomes 1.0 and -5 becomes 0.0.
     */
    public void onIntensityChanged(int i, boolean z) {
        LutSelectorView view = (LutSelectorView) payload;
        int state = LutSelectorView.DEFAULT_VALUE;
        if (z) {
            float intensity = (float) i / 100.0F;
            float clamped = intensity;
            SharedPreferences preferences = CameraPrefs.prefs;
            if (clamped < 0.0f) clamped = 0.0f;
            else clamped = Math.min(clamped, 1.0f);
            CameraPrefs.setFloatPref("pref_lut_intensity_key", clamped);
            view.refresh();
        }
    }
}
