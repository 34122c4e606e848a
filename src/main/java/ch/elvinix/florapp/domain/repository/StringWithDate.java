package ch.elvinix.florapp.domain.repository;

/**
 * Holds only str; there is no other state.
 */
public final class StringWithDate {
    public final String str;

    public StringWithDate(String str) {
        this.str = str;
    }
}
