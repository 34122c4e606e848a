/*
 * Filter subclass with no members; it relies on Filter's static helpers.
 */
package ch.elvinix.florapp.filter;

import java.util.regex.Pattern;

public final class HabitatFilter extends Filter {
    static {
        Pattern.compile("^\\d+$");
    }
}
