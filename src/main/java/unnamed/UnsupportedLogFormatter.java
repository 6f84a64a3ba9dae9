/*
 * Logging Formatter that cannot produce output: format throws UnsupportedOperationException for
 * every record.
 */
package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class UnsupportedLogFormatter extends Formatter {
    @Override // java.util.logging.Formatter
    public final String format(LogRecord logRecord) {
        throw new UnsupportedOperationException();
    }
}
