package ch.elvinix.florapp.domain.repository;

import java.util.Date;

/**
 * A text with the last time it was used.
 */
public final class StringWithDate {
    public final String str;

    public final Date date;

    public StringWithDate(String value, Date date) {
        this.str = value;
        this.date = date;
    }
}
