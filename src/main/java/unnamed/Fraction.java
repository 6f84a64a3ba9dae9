/*
 * Immutable long fraction, built directly or approximated from a double by continued fractions,
 * and printed as "n/d".
 */
package unnamed;

public final class Fraction
{
    public final long numerator;
    public final long denominator;

    public Fraction(long l, long l1)
    {
        // A zero denominator yields 0/1 instead of an undefined value.
        if (l1 == 0L)
        {
            numerator = 0L;
            denominator = 1L;
        } else
        {
            numerator = l;
            denominator = l1;
        }
    }

    public static Fraction fromDouble(double d)
    {
        // Magnitudes of about 9.22e18 or more do not fit in a long, so they saturate to
        // Long.MAX_VALUE or Long.MIN_VALUE over 1.
        if (d >= 9.2233720368547758E+018D || d <= -9.2233720368547758E+018D)
        {
            return new Fraction(d > 0.0D ? Long.MAX_VALUE : Long.MIN_VALUE, 1L);
        }
        // Continued-fraction expansion of |d| until the result is within a relative error of 1e-8
        double d2 = Math.abs(d);
        double tolerance = 1.0E-008D * d2;
        // l2 and l3 hold the last two numerators, and l4 and l5 the last two denominators. For
        // 0.75 the convergents are 0/1, then 1/1, then 3/4, and 3/4 matches within the tolerance.
        double d1 = d2;
        long l2 = 1L;
        long l3 = 0L;
        long l4 = 0L;
        long l5 = 1L;
        do
        {
            double d4 = d1 % 1.0D;
            long term = (long)(d1 - d4);
            long l6 = l3 + term * l2;
            long l7 = term * l4 + l5;
            d1 = 1.0D / d4;
            l3 = l2;
            if (d4 == 0.0D || !(Math.abs(d2 - (double)l6 / l7) > tolerance))
            {
                // The work is done on |d|, so the sign is restored on the numerator only. An input
                // of 0 returns 0/1 on the first pass.
                return new Fraction(d < 0.0D ? -l6 : l6, l7);
            }
            l5 = l4;
            l2 = l6;
            l4 = l7;
        } while (true);
    }

    public final String toString()
    {
        long l = numerator;
        long l1 = denominator;
        // The capacity covers both numbers plus the slash, for example 3 characters for "3/4".
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(l).length() + 1 + String.valueOf(l1).length());
        stringbuilder.append(l);
        stringbuilder.append("/");
        stringbuilder.append(l1);
        return stringbuilder.toString();
    }
}
