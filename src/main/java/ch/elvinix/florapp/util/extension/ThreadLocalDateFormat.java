package ch.elvinix.florapp.util.extension;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One SimpleDateFormat per thread (the class is not thread-safe), chosen by kind: 2 compact date,
 * 3 ISO date, 4 ISO timestamp, 5 RFC 1123 (HTTP dates, always in GMT).
 */
public final class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
    private final int kind;

    public ThreadLocalDateFormat(int kind) {
        this.kind = kind;
    }

    @Override
    protected SimpleDateFormat initialValue() {
        switch (kind) {
            case 2:
                return new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
            case 3:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            case 4:
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
            default:
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                return format;
        }
    }
}
