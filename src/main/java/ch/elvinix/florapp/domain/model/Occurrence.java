package ch.elvinix.florapp.domain.model;

import androidx.recyclerview.widget.GapWorker$1;

import ch.elvinix.florapp.net.service.Uploader$start$$inlined$sortedBy$1;

import java.io.Serializable;

public final class Occurrence implements Serializable {
  public static final GapWorker$1 compareByName = new GapWorker$1(10);

  /**
   * These comparators are shared static instances, built once during class initialisation before
   * any Occurrence exists.
   */
  public static final Uploader$start$$inlined$sortedBy$1 compareByYearAscending;

  public static final Uploader$start$$inlined$sortedBy$1 compareByYearDescending;

  private final Species species;

  private final OccurrenceType type;

  /**
   * A boxed Integer, so an occurrence may have no last-observed year at all.
   */
  private final Integer lastObserved;

  static {
    GapWorker$1 ascendingSelector = new GapWorker$1(11);
    compareByYearAscending = new Uploader$start$$inlined$sortedBy$1(2, ascendingSelector);
    GapWorker$1 descendingSelector = new GapWorker$1(12);
    compareByYearDescending = new Uploader$start$$inlined$sortedBy$1(3, descendingSelector);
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
