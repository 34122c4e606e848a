/*
 * Read-only statistics for one sector: a name, a total occurrence count, counts by time window,
 * counts for probable, possible and potential occurrences, and progress figures for three windows.
 * All counts except the total are shorts, so each must lie between -32768 and 32767. The nested
 * Preview is a smaller view with the sector's corners.
 */
package ch.elvinix.florapp.domain.model;

import java.io.Serializable;

public final class OccurrenceSector implements Serializable {
  private final OccurrenceSectorId id;

  private final String name;

  /**
   * An int, unlike the other counts, so the total may go beyond the short range.
   */
  private final int occurrences;

  private final short occurrencesLast5Years;

  private final short occurrencesLast10Years;

  private final short occurrencesLast20Years;

  private final short occurrencesSince1983;

  private final short occurrencesSince1967;

  private final short occurrencesProbable;

  private final short occurrencesPossible;

  private final short occurrencesPotential;

  private final short progressLast5Years;

  private final short progressLast10Years;

  private final short progressLast20Years;

  /**
   * Eleven short parameters come in a row, so passing two of them in swapped order still compiles.
   * Arguments must follow the declared field order.
   */
  public OccurrenceSector(OccurrenceSectorId id, String name, int occurrences,
      short occurrencesLast5Years, short occurrencesLast10Years, short occurrencesLast20Years,
      short occurrencesSince1983, short occurrencesSince1967, short occurrencesProbable,
      short occurrencesPossible, short occurrencesPotential, short progressLast5Years,
      short progressLast10Years, short progressLast20Years) {
    this.id = id;
    this.name = name;
    this.occurrences = occurrences;
    this.occurrencesLast5Years = occurrencesLast5Years;
    this.occurrencesLast10Years = occurrencesLast10Years;
    this.occurrencesLast20Years = occurrencesLast20Years;
    this.occurrencesSince1983 = occurrencesSince1983;
    this.occurrencesSince1967 = occurrencesSince1967;
    this.occurrencesProbable = occurrencesProbable;
    this.occurrencesPossible = occurrencesPossible;
    this.occurrencesPotential = occurrencesPotential;
    this.progressLast5Years = progressLast5Years;
    this.progressLast10Years = progressLast10Years;
    this.progressLast20Years = progressLast20Years;
  }

  public final OccurrenceSectorId getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public final short getOccurrencesLast10Years() {
    return occurrencesLast10Years;
  }

  public final short getOccurrencesLast20Years() {
    return occurrencesLast20Years;
  }

  public final short getOccurrencesLast5Years() {
    return occurrencesLast5Years;
  }

  public final short getOccurrencesPossible() {
    return occurrencesPossible;
  }

  public final short getOccurrencesProbable() {
    return occurrencesProbable;
  }

  public final short getOccurrencesSince1967() {
    return occurrencesSince1967;
  }

  public final short getOccurrencesSince1983() {
    return occurrencesSince1983;
  }

  public final short getProgressLast10Years() {
    return progressLast10Years;
  }

  public final short getProgressLast20Years() {
    return progressLast20Years;
  }

  public final short getProgressLast5Years() {
    return progressLast5Years;
  }

  /**
   * A selected sector as the map shows it: its name, occurrences and progress of the last 10 years,
   * and its corners.
   */
  public static final class Preview {
    private final OccurrenceSectorId id;
    private final String name;
    private final short occurrences;
    private final short progress;
    /**
     * Stored as passed and used by equals.
     */
    private final java.util.List<Coordinate> coordinates;

    public Preview(OccurrenceSectorId id, String name, short occurrences, short progress, java.util.List<Coordinate> coordinates) {
      this.id = id;
      this.name = name;
      this.occurrences = occurrences;
      this.progress = progress;
      this.coordinates = coordinates;
    }

    public OccurrenceSectorId getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public short getOccurrences() {
      return occurrences;
    }

    public short getProgress() {
      return progress;
    }

    public java.util.List<Coordinate> getCoordinates() {
      return coordinates;
    }

    @Override
    public boolean equals(Object o) {
      // Equal only with the same id and equal coordinates; name, occurrences and progress are
      // ignored. Two previews of one sector with different corner lists are not equal.
      return o instanceof Preview && id.equals(((Preview) o).id) && coordinates.equals(((Preview) o).coordinates);
    }

    @Override
    public int hashCode() {
      // Uses only the id, which agrees with equals because equal previews share an id; previews
      // that differ only in coordinates share a hash.
      return id.hashCode();
    }
  }
}
