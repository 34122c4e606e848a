/*
 * Formats and parses Dates through shared ThreadLocalDateFormat holders, calling get() on each use
 * rather than sharing one formatter object directly. getDateOnly truncates a date to midnight with
 * a Calendar. The two parsers differ on failure: parseISODateOrNull returns null, while
 * parseISOTimestamp throws.
 */
package ch.elvinix.florapp.util.extension;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public abstract class DateKt {

    public static final ThreadLocalDateFormat dateFormat = new ThreadLocalDateFormat(2);
    public static final ThreadLocalDateFormat isoTimestampFormat = new ThreadLocalDateFormat(4);
    public static final ThreadLocalDateFormat isoDateFormat = new ThreadLocalDateFormat(3);
    public static final ThreadLocalDateFormat rfc1123DateFormat = new ThreadLocalDateFormat(5);

    // --- Date
    public static final String formatCompact(Date date) {
        return DateKt.dateFormat.get().format(date);
    }

    public static final String formatISODate(Date date) {
        return DateKt.isoDateFormat.get().format(date);
    }

    public static final String formatISOTimestamp(Date date) {
        return DateKt.isoTimestampFormat.get().format(date);
    }

    public static final Date getDateOnly(Date date) {
        // Calendar.getInstance uses the default time zone, so the truncation yields midnight in
        // that zone, not in UTC.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY is the 24-hour field, so afternoon times are cleared as well; for example,
        // 14:35:12.250 becomes 00:00:00.000 of the same day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    // --- Parse
    public static final Date parseISODateOrNull(String text) {
        // A null input and text the format rejects both give null, so callers cannot tell the two
        // apart.
        if (text != null) {
            try {
                return DateKt.isoDateFormat.get().parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    public static final Date parseISOTimestamp(String text) {
        Date timestamp = null;
        if (text != null) {
            try {
                timestamp = DateKt.isoTimestampFormat.get().parse(text);
            } catch (ParseException e) {
                timestamp = null;
            }
        }
        if (timestamp != null) {
            return timestamp;
        }
        // Reached for null or unparseable input.
        throw new IllegalArgumentException("Not a valid ISO timestamp");
    }
}
