/*
 * Lists the year bands an occurrence list can be filtered by, plus two filters for undated
 * occurrences. getYearRange computes each band from the current calendar year, and toString turns
 * it into a label.
 */
package ch.elvinix.florapp.ui.activity.sectoroccurrences;

import java.util.Calendar;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public enum YearFilter {
    LAST_FIVE_YEARS,
    PENULTIMATE_FIVE_YEARS,
    PENULTIMATE_TEN_YEARS,
    UNTIL_TWENTY_YEARS_AGO,
    FROM_1967_UNTIL_1982,
    BEFORE_1967,
    UNKNOWN_BUT_PROBABLE,
    UNKNOWN_BUT_POSSIBLE;

    /** Returns the covered years, or null for filters without a year range. */
    public final IntRange getYearRange() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Ranges are chosen by ordinal, so reordering the constants changes the band each one
        // gets. For a current year Y, the bands are Y-4..Y, Y-9..Y-5, Y-19..Y-10, 1983..Y-20, then
        // the fixed 1967..1982 and 0..1966.
        switch (ordinal()) {
            case 0:
                return new IntRange(thisYear - 4, thisYear);
            case 1:
                return new IntRange(thisYear - 9, thisYear - 5);
            case 2:
                return new IntRange(thisYear - 19, thisYear - 10);
            case 3:
                return new IntRange(1983, thisYear - 20);
            case 4:
                return new IntRange(1967, 1982);
            case 5:
                return new IntRange(0, 1966);
            default:
                return null;
        }
    }

    public String toString() {
        IntProgression yearRange = getYearRange();
        // A range starting at 0 belongs to BEFORE_1967, which gets the "< 1967" label below
        // instead of "0–1966". The two unknown filters have no range and get "**" and "*".
        if (yearRange != null && yearRange.getFirst() != 0) {
            return yearRange.getFirst() + "–" + yearRange.getLast();
        }
        
        switch (ordinal()) {
            case 5:
                return "< 1967";
            case 6:
                return "**";
            case 7:
                return "*";
            default:
                return "";
        }
    }
}
