/*
 * Holds a species, a dominance flag and an integer relative quantity, all in final fields set once
 * by the constructor.
 */
package ch.elvinix.florapp.domain;

import ch.elvinix.florapp.domain.model.Species;

public final class TypoChHabitatAnalyzer$ObservationData {
  public final Species species;

  public final boolean dominant;

  public final int relativeQuantity;

  public TypoChHabitatAnalyzer$ObservationData(Species species, boolean dominant,
      int relativeQuantity) {
    this.species = species;
    this.dominant = dominant;
    this.relativeQuantity = relativeQuantity;
  }
}
