/*
 * Serializable record of a species, an occurrence type and an optional last-observed year. Three
 * shared comparators sort occurrences by species name or by year.
 */
package ch.elvinix.florapp.domain.model;

import java.io.Serializable;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class Occurrence implements Serializable {
  /**
   * Orders by the species name in natural order, with no second key for ties.
   */
  public static final Comparator<Occurrence> compareByName = Comparator.comparing(o -> o.species.getName());

  public static final Comparator<Occurrence> compareByYearAscending;

  public static final Comparator<Occurrence> compareByYearDescending;

  private final Species species;

  private final OccurrenceType type;

  private final Integer lastObserved;

  static {
    // A missing year sorts first in ascending order and last in descending order.
    compareByYearAscending = (a, b) -> ComparisonsKt.compareValues(a.lastObserved, b.lastObserved);
    // Swaps the arguments instead of negating the result. Years 2001, null and 1998 sort as null,
    // 1998, 2001 ascending and as 2001, 1998, null descending.
    compareByYearDescending = (a, b) -> ComparisonsKt.compareValues(b.lastObserved, a.lastObserved);
  }

  public Occurrence(Species species, OccurrenceType type, Integer lastObserved) {
    this.species = species;
    this.type = type;
    this.lastObserved = lastObserved;
  }

  public final Integer getLastObserved() {
    return lastObserved;
  }

  public final Species getSpecies() {
    return species;
  }

  public final OccurrenceType getType() {
    return type;
  }
}
