/*
 * Handles uncaught exceptions by writing a JSON crash report to the crash directory and launching
 * CrashActivity with the capped stack trace. It then forwards to the handler that was default at
 * construction, or kills the process when there was none. buildReport assembles the report from
 * build and package data, locale, thread, a hashed device id, Breadcrumbs and the Logger2 tail.
 * saveCrashReport calls it with fatal true and no name override, so topFrame supplies the name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lanlaren.gcam.app.CameraApp;
import com.lanlaren.gcam.app.CrashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局未捕获异常处理：把崩溃现场保存为 JSON 报告，启动 {@link CrashActivity}，
 * 然后交给原有的默认处理器（没有时直接结束进程）。
 *
 * <p>JSON 报告包含设备信息（model/system）、App 信息（name/version/build/package/flavor/git/debug）、
 * 设备层（brand/device/board/hardware/abi/locale/thread/device_hash）、崩溃上下文
 * （type/name/reason/stack/log_tail）以及 breadcrumbs。</p>
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context appContext;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(CameraApp cameraApp) {
        this.appContext = cameraApp.getApplicationContext();
        // Read once here, so it holds whatever default exists when this object is created; had
        // this object already been the default then, forwarding would call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 构建一份 bug-report JSON。
     *
     * @param fatal 是否为致命崩溃；为 {@code false} 时 type 带 "NonFatal:" 前缀
     * @param topFrameKey 写入 name 字段；为 {@code null} 时取堆栈顶帧。
     */
    public static JSONObject buildReport(Context ctx,
                                         Thread thread,
                                         Throwable throwable,
                                         boolean fatal,
                                         String topFrameKey) throws PackageManager.NameNotFoundException, JSONException {
        /* device 段 */
        JSONObject systemInfo = new JSONObject();
        systemInfo.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        systemInfo.put("system", "Android " + Build.VERSION.RELEASE +
                " (API " + Build.VERSION.SDK_INT + ")");

        /* app 段 */
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        JSONObject appInfo = new JSONObject();
        // Name, flavor, git hash and debug flag are fixed literals rather than values read from
        // the package.
        appInfo.put("name", "AGC Camera");
        // A null versionName makes JSONObject.put remove the key, so the version field is then
        // absent.
        appInfo.put("version", pi.versionName);
        appInfo.put("build", String.valueOf(pi.versionCode));
        appInfo.put("package", ctx.getPackageName());
        appInfo.put("flavor", "sideload");
        appInfo.put("git", "6f87a735");
        appInfo.put("debug", false);

        /* android 段 */
        JSONObject androidInfo = new JSONObject();
        androidInfo.put("brand", Build.BRAND);
        androidInfo.put("device", Build.DEVICE);
        androidInfo.put("board", Build.BOARD);
        androidInfo.put("hardware", Build.HARDWARE);
        // Uses an empty string when no ABI is listed, avoiding an index error.
        androidInfo.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        androidInfo.put("locale", Locale.getDefault().toLanguageTag());
        androidInfo.put("thread", thread.getName());
        androidInfo.put("device_hash", deviceHash(ctx));

        /* top-level metadata */
        String reportName = (topFrameKey != null) ? topFrameKey : topFrame(throwable);
        JSONObject report = new JSONObject();
        // A non-fatal IllegalStateException reads NonFatal:IllegalStateException; an anonymous
        // exception class has an empty simple name.
        report.put("type", (fatal ? "" : "NonFatal:") + throwable.getClass().getSimpleName());
        report.put("name", reportName);
        report.put("fatal", fatal);
        String msg = throwable.getMessage();
        report.put("reason", msg != null ? msg : "(no message)");
        // Formats in the default time zone; Locale.US keeps the digits ASCII.
        report.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        report.put("device", systemInfo);
        report.put("app", appInfo);
        report.put("android", androidInfo);
        report.put("breadcrumbs", Breadcrumbs.buildDebugState());
        report.put("log_tail", Logger2.tail());
        ArrayDeque logBuffer = Logger2.buffer;
        int logTailLines;
        // ArrayDeque has no locking of its own, so the size is read while holding the deque's
        // monitor.
        synchronized (logBuffer) {
            logTailLines = logBuffer.size();
        }
        report.put("log_tail_lines", logTailLines);
        report.put("stack", stackTraceToString(throwable));
        return report;
    }

    /** android_id 的 MD5 十六进制串；取不到返回空串。 */
    public static String deviceHash(Context ctx) {
        try {
            String aid = Settings.Secure.getString(
                    ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (aid == null || aid.isEmpty()) return "";
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(aid.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            // %02x prints a byte as its unsigned value in two lowercase hex digits (-1 becomes
            // ff), giving 32 characters for MD5's 16 bytes.
            for (byte b : digest) sb.append(String.format(Locale.US, "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final Thread.UncaughtExceptionHandler prior = defaultHandler;
        try {
            // The report is written first; if that throws, the activity is not started, but
            // forwarding in finally still runs.
            saveCrashReport(t, e);
            Intent crashIntent = new Intent(appContext, CrashActivity.class);
            crashIntent.putExtra("com.lanlaren.gcam.EXTRA_STACK_TRACE", stackTraceToString(e));
            // NEW_TASK lets an activity start from the application context; CLEAR_TASK clears the
            // existing task before the crash screen starts.
            crashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(crashIntent);
        } catch (Throwable t2) {
            // 即使报告落盘失败, 也要继续交给原 handler.
            Logger2.log(4, "CrashHandler: failed to save crash log", t2);
        } finally {
            // Forward to the original default handler, or kill the process.
            if (prior != null) {
                prior.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    /** Persist a JSON crash report. */
    public void saveCrashReport(Thread t, Throwable e)
            throws PackageManager.NameNotFoundException, IOException, JSONException {
        // Names have second resolution, as in crash_yyyyMMdd_HHmmss.json, so two reports in the
        // same second share a name and the later one replaces the earlier.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File reportFile = new File(CameraUtils.getCrashDir(appContext),
                          CameraUtils2.concatThree("crash_", timestamp, ".json"));
        JSONObject report = buildReport(appContext, t, e, true, null);
        // 2 空格缩进
        String jsonStr = report.toString(2);
        // The stream closes even if write fails; the IOException then reaches uncaughtException,
        // which logs it.
        try (FileOutputStream fos = new FileOutputStream(reportFile)) {
            fos.write(jsonStr.getBytes(StandardCharsets.UTF_8));
        }
        Logger2.log(4, "CrashHandler: crash saved \u2192 " + reportFile.getAbsolutePath());
    }

    /** 取堆栈里第一个 com.lanlaren.gcam. 下的帧（类名.方法名:行号）。 */
    private static String topFrame(Throwable t) {
        StackTraceElement[] frames = t.getStackTrace();
        if (frames == null || frames.length == 0) return "(no stack)";
        // Frames run from the throw point outward, so the first match is the innermost app frame.
        for (StackTraceElement f : frames) {
            String cls = f.getClassName();
            if (cls.startsWith("com.lanlaren.gcam.")) {
                // Format is class.method:line, e.g. com.lanlaren.gcam.Foo.run:42.
                return cls + "." + f.getMethodName() + ":" + f.getLineNumber();
            }
        }
        // 没有应用帧时取第一帧
        StackTraceElement f = frames[0];
        // Falls back to the innermost frame of any class; its line number may be negative when
        // unknown or native.
        return f.getClassName() + "." + f.getMethodName() + ":" + f.getLineNumber();
    }

    /** Maximum length of a rendered stack trace, in characters. */
    private static final int MAX_STACK_TRACE_BYTES = 128 * 1024;

    /** Render a stack trace, truncated to {@link #MAX_STACK_TRACE_BYTES} characters. */
    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        // Closing the PrintWriter also closes the StringWriter, which has no effect, so its text
        // stays readable.
        try (PrintWriter pw = new PrintWriter(sw)) {
            t.printStackTrace(pw);
        }
        String s = sw.toString();
        // The cap counts UTF-16 chars, not bytes: a 200000-char trace keeps its first 131072 chars
        // plus the marker line.
        if (s.length() > MAX_STACK_TRACE_BYTES) {
            s = s.substring(0, MAX_STACK_TRACE_BYTES) + "\n[stack trace truncated]";
        }
        return s;
    }
}
