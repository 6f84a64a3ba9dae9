package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One class serves several callback interfaces. The constructor's int selects the branch in
 * methods that switch on it, and the payload must have the type that the invoked method casts it
 * to, or a ClassCastException follows.
 */
public final class DispatchTask2 implements DngWritable, ActivityResultCallback, Preference.OnPreferenceClickListener, ValueListener, Task, StringCallback {
    public final int kind;
    public final Object payload;

    public DispatchTask2(int i, Object o) {
        this.kind = i;
        this.payload = o;
    }

    @Override
    public void writeTo(FileOutputStream fileOutputStream) throws IOException {
        // The payload must be a byte array. It is written whole, and the stream is left open for
        // the caller.
        byte[] bytes = (byte[]) payload;
        int i = CameraActivity.DEFAULT_MODE;
        fileOutputStream.write(bytes);
    }

    /**
     * POSTs the body as gzip-compressed JSON. The result carries the status code, a redirect
     * target for 301/302/307, and a wait time parsed from a 200 response.
     */
    public UrlEntry upload(AttributeHolder attributeHolder) throws IOException {
        TransportFactory transportFactory = (TransportFactory) payload;
        URL url = (URL) attributeHolder.url;
        new StringBuilder("Making request to: ").append(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportFactory.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so the caller receives the Location URL and decides
        // what to do.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.0 android/");
        // This header must match the GZIPOutputStream wrapping below, or the server cannot decode
        // the body.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) attributeHolder.extra;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the gzip stream writes its trailer before the raw
        // output stream closes.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            TypedHolder encoderHolder = transportFactory.encoderHolder;
            LogBatch requestBody = (LogBatch) attributeHolder.body;
            Writer outputStreamWriter = new OutputStreamWriter(gzipOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            JsonTypeRegistry jsonTypeRegistry = (JsonTypeRegistry) encoderHolder.value;
            JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, jsonTypeRegistry.objectEncoders,
                    jsonTypeRegistry.valueEncoders, jsonTypeRegistry.fallbackEncoder, jsonTypeRegistry.ignoreNulls);
            encoderContext.encode(requestBody);
            encoderContext.finish();
            // The writers are not resources of the try block, so this flush is what drains the
            // buffered JSON into the gzip stream before it closes. Without it the body would be
            // truncated.
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException connectException) {
            return new UrlEntry(500, null, 0L);
        } catch (EncodeException | IOException ioException) {
            return new UrlEntry(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        httpURLConnection.getHeaderField("Content-Type");
        httpURLConnection.getHeaderField("Content-Encoding");
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new UrlEntry(responseCode, new URL(headerField), 0L);
        } else if (responseCode != 200) {
            return new UrlEntry(responseCode, null, 0L);
        } else {
            // The response is unzipped only when the server marks it gzip. Otherwise the raw
            // stream is parsed.
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                long waitMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
                return new UrlEntry(responseCode, null, waitMillis);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The payload must be a Context.
        CameraDiagnostics.openUpdateDownloadPage((Context) payload);
        return true;
    }

    @Override
    public Object runDatabaseTask() {
        switch (this.kind) {
            case 14: {
                EventRepository eventRepository = (EventRepository) payload;
                // Everything older than retention is past the cutoff. For example, now 1,000,000
                // minus retention 600,000 gives a cutoff of 400,000. The count returned comes from
                // CleanupFunction, which runs inside one transaction.
                long cutoff = eventRepository.clock.now() - eventRepository.config.retentionMillis;
                Integer count = (Integer) eventRepository.runInTransaction(new CleanupFunction(eventRepository, cutoff));
                return count;
            }
            case 15: {
                EventRepository eventRepository2 = (EventRepository) payload;
                int defaultId = MetricsSnapshot.DEFAULT_ID;
                ActionModeHelper actionModeHelper = new ActionModeHelper();
                actionModeHelper.window = null;
                actionModeHelper.source = new ArrayList();
                actionModeHelper.target = null;
                actionModeHelper.namespace = "";
                HashMap map = new HashMap<>();
                // The dropped-event rows are read inside a transaction. endTransaction sits in
                // finally, so an exception still ends it without marking it successful.
                SQLiteDatabase database = eventRepository2.getDatabase();
                database.beginTransaction();
                try {
                    Object snapshot = EventRepository.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new DroppedEventsMapper(eventRepository2, map, actionModeHelper, 3));
                    database.setTransactionSuccessful();
                    return (MetricsSnapshot) snapshot;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                ActionModeHelper actionModeHelper2 = (ActionModeHelper) payload;
                // The payload's source must be an EventRepository and its target an
                // AttributeHolder.
                SQLiteDatabase database = ((EventRepository) actionModeHelper2.source).getDatabase();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join keeps only contexts that still have at least one event, and
                    // distinct removes repeats.
                    Cursor rawQuery = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        contexts = new ArrayList();
                        while (rawQuery.moveToNext()) {
                            AttributeHolder builder = DeliveryContext.builder();
                            builder.setBackendName(rawQuery.getString(1));
                            builder.extra = PriorityMapping.fromValue(rawQuery.getInt(2));
                            String string = rawQuery.getString(3);
                            // Extras are stored as Base64 and decoded with default flags. A null
                            // column stays null.
                            builder.body = string == null ? null : Base64.decode(string, 0);
                            contexts.add(builder.build());
                        }
                    } finally {
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Uploads start only after the transaction has ended, so the database is not held
                // while they run. An empty list uploads nothing.
                int size = contexts.size();
                for (int i = 0; i < size; i++) {
                    ((AttributeHolder) actionModeHelper2.target).upload((DeliveryContext) contexts.get(i), 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 2: {
                CustomFilesFragment cf = (CustomFilesFragment) this.payload;
                Uri uri = (Uri) obj;
                // The pending category is cleared before any check, so each pick is used at most
                // once. A null uri or a missing category returns with no message.
                String category = cf.selectedKey;
                cf.selectedKey = null;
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
                // Accepted suffixes per category. The first one also names the fallback file.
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
                // An unknown category stops here without any message.
                if (dir == null || extensions.length == 0) return;
                // Name shown by the content provider, or null when it cannot be read.
                String name;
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
                    // For example, this gives "imported.txt" for awb and "imported.cube" for lut.
                    name = "imported" + extensions[0];
                }
                // Locale.US keeps case folding independent of the device language, so "FILE.CUBE"
                // matches ".cube".
                String lowerName = name.toLowerCase(Locale.US);
                for (String extension : extensions) {
                    if (lowerName.endsWith(extension)) {
                        // Only the last path segment is used so the file stays inside the target folder.
                        File target = new File(dir, new File(name).getName());
                        // An existing file with the same name is overwritten.
                        try (InputStream in = cf.requireContext().getContentResolver().openInputStream(uri);
                             OutputStream out = new FileOutputStream(target)) {
                            // A null stream is turned into an IOException so it shares the failure
                            // toast below.
                            if (in == null) {
                                throw new IOException("openInputStream returned null");
                            }
                            // Copies in 8 KiB chunks until read stops returning data.
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        } catch (IOException e) {
                            Logger2.log(4, "CustomFiles: import " + category + " failed: " + e.getMessage());
                            Toast.makeText(cf.getContext(), cf.getString(R.string.cf_import_failed, e.getMessage()), 1).show();
                            return;
                        }
                        // Drop cached data so the new file is picked up.
                        switch (category) {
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
                // No suffix matched, so nothing is copied. The toast lists the accepted suffixes,
                // for example ".cube / .png".
                Toast.makeText(cf.getContext(), cf.getString(R.string.cf_expected_file, String.join(" / ", extensions)), 0).show();
                return;
            }
            default: {
                SignInController signInController = (SignInController) payload;
                Intent maybeIntent = ((ActivityResult) obj).getData();
                // The library reads the account or the status out of the result; a missing
                // intent reads as a failure.
                Task<GoogleSignInAccount> resultFuture = GoogleSignIn.getSignedInAccountFromIntent(maybeIntent);
                TypedHolder holder = signInController.resultHolder;
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                Context context = signInController.fragment.requireContext();
                // Sign-out is issued before the result is read, so it runs on both the success and
                // the failure path.
                GoogleSignIn.getClient(context, signInOptions).signOut();
                GoogleSignInAccount signedInAccount;
                try {
                    signedInAccount = resultFuture.getResult(ApiException.class);
                } catch (ApiException googleApi) {
                    int statusCode = googleApi.getStatusCode();
                    // 16 and 12501 are the codes reported when the user backs out of the flow.
                    if (statusCode == 16 || statusCode == 12501) {
                        Logger2.log(2, "GoogleSignIn: cancelled by user");
                        // A cancellation posts an empty message.
                        holder.post(new ErrorResult(0, ""));
                        return;
                    }
                    Logger2.log(3, "GoogleSignIn: failed status=" + statusCode);
                    holder.post(new ErrorResult(0, "Google sign-in failed (code " + statusCode + ")"));
                    return;
                }
                if (signedInAccount != null) {
                    String accountName = signedInAccount.getEmail();
                    // Only an account with a name goes on to the executor task. Every other case
                    // posts the error below.
                    Account androidAccount = accountName == null ? null : new Account(accountName, "com.google");
                    if (androidAccount != null) {
                        SignInController.EXECUTOR.execute(new ImaxPanoramaTask(21, signInController, signedInAccount));
                        return;
                    }
                }
                holder.post(new ErrorResult(0, "Google sign-in returned no account"));
                return;
            }
        }
    }

    @Override
    public void accept(String str) {
        WatermarkSheet watermarkSheet = (WatermarkSheet) payload;
        // Null input is stored as an empty string, and surrounding whitespace is trimmed.
        String trimmed = str != null ? str.trim() : "";
        CameraPrefs.prefs.edit().putString("pref_watermark_text", trimmed).apply();
        // The view shows the value read back from the preferences, not the raw input.
        watermarkSheet.textValueView.setText(CameraPrefs.getWatermarkText());
        Logger2.log(2, "Watermark: custom text = \"" + CameraPrefs.getWatermarkText() + "\"");
    }

    public void onFrameAvailable(byte[] data, int width, int height) {
        CameraGlTask task = (CameraGlTask) payload;
        // A frame whose width differs from expectedWidth is dropped. An expectedWidth of zero or
        // less accepts any width.
        if (task.expectedWidth <= 0 || width == task.expectedWidth) {
            if (task.initialized) {
                PhotoSphereController controller = task.controller;
                // The array reference is kept, not copied, and it replaces any earlier frame.
                // Frames are ignored while the controller is released or not started.
                if (!controller.released && controller.started) {
                    ActivityRenderer renderer = controller.renderer;
                    renderer.frameDrawn = false;
                    renderer.frameWidth = width;
                    renderer.frameHeight = height;
                    renderer.frameData = data;
                    renderer.frameAvailable = true;
                    return;
                }
                return;
            } else if (!task.initPending) {
                task.initPending = true;
                task.glView.queueEvent(new GlFrameTask(task, width, height, 1));
            }
        }
    }

    /** Kind 8: a store download's progress, shown on the LUT panel's bar once its size is known. */
    public void onDownloadProgress(long done, long total) {
        if (total <= 0) return;
        LutSelectorView view = (LutSelectorView) ((MultiRoleHolder) payload).second;
        int percent = (int) (done * 100 / total);
        LutDownloader.mainHandler.post(() -> view.progress.setProgressCompat(percent, true));
    }

    public void onIntensityChanged(int i, boolean z) {
        LutSelectorView view = (LutSelectorView) payload;
        int state = LutSelectorView.DEFAULT_VALUE;
        if (z) {
            // The value is scaled to a fraction and clamped to [0, 1]. For example, 75 gives 0.75,
            // 130 gives 1.0 and -5 gives 0.0. Nothing is stored when the flag is false.
            float intensity = (float) i / 100.0F;
            float clamped = intensity;
            SharedPreferences preferences = CameraPrefs.prefs;
            if (clamped < 0.0f) clamped = 0.0f;
            else clamped = Math.min(clamped, 1.0f);
            CameraPrefs.putFloat("pref_lut_intensity_key", clamped);
            view.refresh();
        }
    }
}
