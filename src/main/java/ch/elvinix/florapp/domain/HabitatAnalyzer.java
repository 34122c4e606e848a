/*
 * Sets out a contract for turning observations into habitat results: a ranked habitat list for
 * many observations, a count of indicator species, and a habitat code for one observation. Lists
 * are raw, and QuantityBasedHabitatAnalyzer casts each element to Observation.
 */
package ch.elvinix.florapp.domain;

import ch.elvinix.florapp.domain.model.Observation;

import java.util.List;

public interface HabitatAnalyzer {
  List habitats(List observations);

  int indicatorSpecies(List observations);

  /**
   * May return null when no habitat matches, as QuantityBasedHabitatAnalyzer does.
   */
  String observationHabitat(Observation observation);

  /**
   * Result entry whose score ranks it. QuantityBasedHabitatAnalyzer leaves altName and infoUrl
   * null and puts the TaxonGroup in baseValue.
   */
  final class Habitat {
    public final String code;

    public final String name;

    public final String altName;

    public final int score;

    public final String infoUrl;

    public final Object baseValue;

    public Habitat(String code, String name, String altName, int score,
        String infoUrl, Object baseValue) {
      this.code = code;
      this.name = name;
      this.altName = altName;
      this.score = score;
      this.infoUrl = infoUrl;
      this.baseValue = baseValue;
    }

    /**
     * Code and name, as the confirmation of a chosen habitat shows them.
     */
    @Override
    public String toString() {
      return code + " " + name;
    }
  }
}
