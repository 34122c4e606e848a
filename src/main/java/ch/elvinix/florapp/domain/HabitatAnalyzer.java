package ch.elvinix.florapp.domain;

import ch.elvinix.florapp.domain.model.Observation;

import java.util.ArrayList;
import java.util.List;

/**
 * Derives habitat data from observations. The raw lists are expected to hold Observation elements.
 */
public interface HabitatAnalyzer {
  List habitats(ArrayList observations);

  int indicatorSpecies(ArrayList observations);

  String observationHabitat(Observation observation);
}
