/*
 * Runs one start-up job chosen by kind: kinds 0 and 1 reapply the stored app locales, 2 runs
 * AppInit and logs any failure, 3 uploads pending crash reports and publishes the counts, 4 hands
 * kind 5 to a new one-thread executor, and any other kind writes the profile through
 * ProfileInstaller. Kind 4 is what moves profile writing off the calling thread; every other kind
 * runs on whichever thread calls run.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstaller;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InitTask implements Runnable {
    public final int kind;
    public final Context context;

    public InitTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            case 1:
                // AppCompat's own sync of the stored app locales (AppCompatDelegate): re-applying
                // the current app locales through its public API stores and applies them.
                AppCompatDelegate.setApplicationLocales(AppCompatDelegate.getApplicationLocales());
                return;
            case 2: {
                Context context = this.context;
                try {
                    AppInit.initialize(context);
                } catch (Exception e) {
                    // Failures are logged and swallowed, so a failed init does not stop the thread
                    // running this task.
                    Logger2.log(3, CameraUtils2.concatException("AppInit: init failed: ", e));
                }
                return;
            }
            case 3: {
                Context context = this.context;
                // listFiles returns null when the directory is missing or unreadable, and that
                // case is handled like an empty list below.
                File[] files = CameraUtils.getCrashDir(context).listFiles(new ExtensionFilenameFilter(2));
                String url = null;
                int i = 0;
                if (files != null && files.length != 0) {
                    // Newest reports first
                    Arrays.sort(files, Comparator.comparingLong(new FileLastModifiedFunction()).reversed());
                    int pending = files.length;
                    // At most five reports go per run, e.g. with 8 pending the newest 5 are tried
                    // and the other 3 wait for a later launch.
                    int limit = Math.min(pending, 5);
                    if (pending > limit) {
                        Logger2.log(2, "CrashReporter: " + pending + " pending, uploading newest " + limit
                                + " this run, rest deferred to next launch");
                    }
                    int uploaded = 0;
                    for (; i < limit; i++) {
                        // A null result means the upload failed and the file stays for the next
                        // run. An empty string counts as success without a link, and a non-empty
                        // one becomes the reported url, so the last success in the loop, the
                        // oldest of those tried, wins.
                        String result = CrashReporter.upload(context, files[i]);
                        if (result != null) {
                            uploaded++;
                            if (!result.isEmpty()) {
                                url = result;
                            }
                            // Only uploaded files are deleted; a failed delete is logged, and that
                            // file will be found again on the next run.
                            if (!files[i].delete()) {
                                Logger2.log(3, "CrashReporter: uploaded but failed to delete " + files[i].getName());
                            }
                        }
                    }
                    Logger2.log(2, new StringBuilder("CrashReporter: uploaded ").append(uploaded).append("/").append(limit)
                            .append(url != null ? " url=".concat(url) : "").toString());
                    // Counts go into CrashReporter's static fields before the reporter callback,
                    // so both see the same numbers; attemptedCount is the number tried, not the
                    // number pending.
                    CrashReporter.uploadedCount = uploaded;
                    CrashReporter.attemptedCount = limit;
                    CrashReporter.lastUrl = url;
                    CrashInfoBinder reporter = CrashReporter.reporter;
                    if (reporter != null) {
                        reporter.onUploadFinished(uploaded, limit, url);
                    }
                } else {
                    Logger2.log(1, "CrashReporter: no pending crash reports");
                    CrashReporter.uploadedCount = 0;
                    CrashReporter.attemptedCount = 0;
                    CrashReporter.lastUrl = null;
                    CrashInfoBinder reporter = CrashReporter.reporter;
                    if (reporter != null) {
                        reporter.onUploadFinished(0, 0, null);
                    }
                }
                return;
            }
            case 4: {
                Context context = this.context;
                // Run the default task on a single background thread
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new InitTask(context, 5));
                return;
            }
            default:
                ProfileInstaller.writeProfile(this.context);
                return;
        }
    }
}
