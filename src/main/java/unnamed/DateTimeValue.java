/*
 * Keeps a date and time as separate fields plus a time zone, converting from a Date read in a
 * given zone and back to a calendar with no Julian switch. Months run 1 to 12, and the sub-second
 * part is kept in nanoseconds, but only millisecond precision survives a round trip. Ordering
 * compares the instants the values denote, so equal instants in different zones are separated only
 * by their nanos.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeValue implements Comparable {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int nanos;
    public TimeZone timeZone;

    public DateTimeValue() {
    }

    public DateTimeValue(Date date, TimeZone timeZone) {
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.timeZone = TimeZone.getTimeZone("UTC");
        // The fields are read as local time in the given zone, not in UTC, e.g. a Date at 10:00
        // UTC read in a UTC+2 zone gives hour 12.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(timeZone);
        gregorianCalendar.setTime(date);
        this.year = gregorianCalendar.get(1);
        // The calendar's month field counts from zero, so January is stored as 1 here, and
        // toCalendar subtracts the 1 again.
        this.month = gregorianCalendar.get(2) + 1;
        this.day = gregorianCalendar.get(5);
        this.hour = gregorianCalendar.get(11);
        this.minute = gregorianCalendar.get(12);
        this.second = gregorianCalendar.get(13);
        // Milliseconds are scaled to nanos, e.g. 250 ms becomes 250,000,000; toCalendar divides
        // back, dropping any finer digits.
        this.nanos = gregorianCalendar.get(14) * 1000000;
        this.timeZone = timeZone;
    }

    public final GregorianCalendar toCalendar() {
        GregorianCalendar gregorianCalendar = (GregorianCalendar) Calendar.getInstance(Locale.US);
        // Pure Gregorian calendar, no Julian cutover
        gregorianCalendar.setGregorianChange(new Date(Long.MIN_VALUE));
        gregorianCalendar.setTimeZone(this.timeZone);
        gregorianCalendar.set(1, this.year);
        gregorianCalendar.set(2, this.month - 1);
        gregorianCalendar.set(5, this.day);
        gregorianCalendar.set(11, this.hour);
        gregorianCalendar.set(12, this.minute);
        gregorianCalendar.set(13, this.second);
        gregorianCalendar.set(14, this.nanos / 1000000);
        return gregorianCalendar;
    }

    @Override
    public final String toString() {
        return AppConfig2.formatDateTime(this);
    }

    @Override
    public final int compareTo(Object obj) {
        DateTimeValue dateTimeValue = (DateTimeValue) obj;
        // Both sides become instants, so 10:00 in UTC and 12:00 in a UTC+2 zone differ by 0 ms and
        // fall through to the nanos tie-break.
        long timeInMillis = toCalendar().getTimeInMillis() - dateTimeValue.toCalendar().getTimeInMillis();
        return timeInMillis != 0 ? Long.signum(timeInMillis) : Integer.signum(this.nanos - dateTimeValue.nanos);
    }
}
