package unnamed;

import java.util.Locale;
import java.util.function.DoubleFunction;

/**
 * Formats a double with Locale.US to a fixed number of decimals:
 * variant 0 gives 3, variant 1 gives 2, any other variant gives 6. NaN yields "NaN".
 */
public final class DecimalFormatter implements DoubleFunction {
    public final int variant;
    public DecimalFormatter(int v) { variant = v; }

    @Override
    public Object apply(double value) {
        switch (variant) {
            // Locale.US keeps '.' as the decimal separator whatever the device locale. For
            // example, 1.23456 gives "1.235" here and "1.23" in variant 1.
            case 0: return Double.isNaN(value) ? "NaN" : String.format(Locale.US, "%.3f", value);
            case 1: return Double.isNaN(value) ? "NaN" : String.format(Locale.US, "%.2f", value);
            default: return Double.isNaN(value) ? "NaN" : String.format(Locale.US, "%.6f", value);
        }
    }
}
