/*
 * Builds runtime exceptions whose message quotes a short window of input text with one span marked
 * in brackets, and which carry a numeric code. fromIndex and fromRange both use code 1 and rely on
 * formatContext for the message. The other constructors set code 0, code 3 or a value the caller
 * passes.
 */
package unnamed;

import android.os.Parcel;

public final class ContextWindowException extends RuntimeException {
    /**
     * Code 1 skips stack-trace capture; the Parcel constructor uses 3, and the message-and-cause
     * constructor uses 0.
     */
    public final int code;

    public ContextWindowException(int i, String str) {
        super(str);
        this.code = i;
    }

    public ContextWindowException(Throwable th, int i) {
        super(th);
        this.code = i;
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        // For code 1, fillInStackTrace returns without recording frames, so these exceptions carry
        // an empty trace; any other code records the trace as usual.
        switch (this.code) {
            case 1:
                synchronized (this) {
                }
                return this;
            default:
                return super.fillInStackTrace();
        }
    }

    public static ContextWindowException fromIndex(int i, String str, String str2) {
        return new ContextWindowException(1, formatContext(i, i + 1, str, str2));
    }

    /**
     * A negative end index means the span runs to the end of str2. For example, formatContext(10,
     * 11, "Bad", "abcdefghijklmnop") yields "Bad: ...fghij[k]lmnop".
     */
    public static String formatContext(int i, int i2, String str, String str2) {
        if (i2 < 0) {
            i2 = str2.length();
        }
        StringBuilder sb = new StringBuilder(str);
        sb.append(": ");
        // With more than eight characters before the span, only the five just before it are shown,
        // after "..."; otherwise the whole prefix is kept.
        if (i > 8) {
            sb.append("...");
            sb.append(str2, i - 5, i);
        } else {
            sb.append(str2, 0, i);
        }
        sb.append('[');
        sb.append(str2.substring(i, i2));
        sb.append(']');
        // The text after the span is cut to five characters plus "..." only when more than eight
        // characters remain.
        if (str2.length() - i2 > 8) {
            sb.append(str2, i2, i2 + 5);
            sb.append("...");
        } else {
            sb.append(str2, i2, str2.length());
        }
        return sb.toString();
    }

    public static ContextWindowException fromRange(int i, int i2, String str, String str2) {
        return new ContextWindowException(1, formatContext(i, i2, str, str2));
    }

    public ContextWindowException(String str, Throwable th) {
        super(str, th);
        this.code = 0;
    }

    /**
     * Appends the parcel's current position and total size to the message for locating the
     * failure.
     */
    public ContextWindowException(String str, Parcel parcel) {
        super(str + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        this.code = 3;
    }
}
