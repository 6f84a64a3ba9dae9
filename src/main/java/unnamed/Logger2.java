package unnamed;

import android.util.Log;

import java.util.ArrayDeque;

/**
 * 全局日志：按级别写 logcat，并把最近的行留在环形缓冲里，崩溃报告取它的尾巴。
 *
 * Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. Lines below {@link #level} are dropped.
 */
public final class Logger2 {
    private static final String TAG = "AGC";
    private static final int BUFFER_LINES = 200;
    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E'};

    /** Lowest level that is written; the diagnostics broadcasts switch it. */
    public static volatile int level = 2;

    /** The most recent lines, oldest first; readers hold its lock. */
    public static final ArrayDeque<String> buffer = new ArrayDeque<>();

    private Logger2() {}

    public static void log(int lvl, String msg) {
        log(lvl, msg, (Throwable) null);
    }

    public static void log(int lvl, String msg, Throwable t) {
        if (lvl < level) return;
        int clamped = Math.max(0, Math.min(lvl, 4));
        Log.println(Log.VERBOSE + clamped, TAG, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        String line = LEVEL_CHARS[clamped] + " " + msg + (t == null ? "" : " " + t);
        synchronized (buffer) {
            if (buffer.size() >= BUFFER_LINES) buffer.removeFirst();
            buffer.addLast(line);
        }
    }

    /** The message followed by each detail, space separated. */
    public static void log(int lvl, String msg, Object... details) {
        StringBuilder sb = new StringBuilder(msg);
        for (Object d : details) sb.append(' ').append(d);
        log(lvl, sb.toString(), (Throwable) null);
    }

    public static void c(int lvl, String msg) {
        log(lvl, msg, (Throwable) null);
    }

    public static void logException(int lvl, String msg, Throwable t) {
        log(lvl, msg, t);
    }

    public static void info(String msg) {
        log(2, msg, (Throwable) null);
    }

    public static void warn(String msg) {
        log(3, msg, (Throwable) null);
    }

    public static void error(String msg, Throwable t) {
        log(4, msg, t);
    }

    /** The buffered lines, one per line, for crash reports. */
    public static String tail() {
        synchronized (buffer) {
            return String.join("\n", buffer);
        }
    }
}
