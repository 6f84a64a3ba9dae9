/*
 * Shows the crash screen. It inflates activity_crash and wires the app-info row, the close button
 * and the copy-link row to CrashClickListener instances that differ only by mode number (0, 1, 2).
 * It then publishes a CrashInfoBinder in the static CrashReporter.reporter so upload status can
 * reach the status text, and clears it again in onDestroy.
 */
package com.lanlaren.gcam.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanlaren.gcam.R;

import unnamed.CrashClickListener;
import unnamed.CrashReporter;
import unnamed.CrashInfoBinder;

public class CrashActivity extends Activity {

    public static final int defaultCode = 0;

    public volatile String crashDetails;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        final TextView statusText = findViewById(R.id.crash_status);

        // App-info row.
        findViewById(R.id.crash_app_info).setOnClickListener(new CrashClickListener(this, 0));

        // Close button.
        findViewById(R.id.crash_close).setOnClickListener(new CrashClickListener(this, 1));

        findViewById(R.id.crash_copy_link).setOnClickListener(new CrashClickListener(this, 2));

        // Register the status reporter, then show whatever state has already been reported.
        CrashInfoBinder reporter = CrashReporter.reporter = new CrashInfoBinder(2, this, statusText);
        // A non-negative attemptedCount means a result was already reported, so it is replayed
        // here for uploads that finished before this screen registered.
        if (CrashReporter.attemptedCount >= 0) reporter.onUploadFinished(CrashReporter.uploadedCount, CrashReporter.attemptedCount, CrashReporter.lastUrl);
    }

    @Override
    public final void onDestroy() {
        // Clearing the static field keeps later reports from reaching a destroyed activity's
        // TextView.
        CrashReporter.reporter = null;
        super.onDestroy();
    }
}
