package ch.elvinix.florapp.util.extension;

import com.google.android.gms.dynamite.zze;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.math.MathKt$$ExternalSyntheticBUOutline0;

public abstract class DateKt {

    public static final zze dateFormat = new zze(2);
    public static final zze isoTimestampFormat = new zze(4);
    public static final zze isoDateFormat = new zze(3);
    public static final zze rfc1123DateFormat = new zze(5);

    // --- Date
    public static final String formatCompact(Date date) {
        return ((SimpleDateFormat) DateKt.dateFormat.get()).format(date);
    }

    public static final String formatISODate(Date date) {
        return ((SimpleDateFormat) DateKt.isoDateFormat.get()).format(date);
    }

    public static final String formatISOTimestamp(Date date) {
        return ((SimpleDateFormat) DateKt.isoTimestampFormat.get()).format(date);
    }

    /**
     * Fields are cleared in the default time zone, so the result is local midnight; one instant
     * can fall on different days on other devices.
     */
    public static final Date getDateOnly(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    // --- Parse
    public static final Date parseISODateOrNull(String str) {
        if (str != null) {
            try {
                return ((SimpleDateFormat) DateKt.isoDateFormat.get()).parse(str);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    public static final Date parseISOTimestamp(String str) {
        Date timestamp = null;
        if (str != null) {
            try {
                timestamp = ((SimpleDateFormat) DateKt.isoTimestampFormat.get()).parse(str);
            } catch (ParseException e) {
                timestamp = null;
            }
        }
        if (timestamp != null) {
            return timestamp;
        }
        // Reached for null or unparseable input; the return below runs only if this call returns
        // normally.
        MathKt$$ExternalSyntheticBUOutline0.m("Not a valid ISO timestamp");
        return null;
    }
}
