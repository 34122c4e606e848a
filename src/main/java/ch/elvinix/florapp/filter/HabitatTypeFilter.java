/*
 * Filter subclass whose numberPattern accepts dotted numbers such as "3", "3.1.2" or "31.", each
 * starting with a digit from 1 to 9.
 */
package ch.elvinix.florapp.filter;

import java.util.regex.Pattern;

public final class HabitatTypeFilter extends Filter {

    public static final Pattern numberPattern = Pattern.compile("^(?:[1-9](\\.?\\d)*)\\.?$");
}
