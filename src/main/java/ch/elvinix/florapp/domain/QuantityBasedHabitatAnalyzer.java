/*
 * Ranks taxon groups for a set of observations by how many distinct observed species fall into
 * each one. It also counts indicator species and finds a single observation's habitat code. Two
 * lookup maps keyed by species id are built once in the constructor: one for group membership, and
 * an optional one for indicators. On a lookup miss, each query climbs to the species' parent
 * through resolveParent until it finds a match or the chain ends. After construction the maps are
 * only read.
 */
package ch.elvinix.florapp.domain;

import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.domain.model.SpeciesId;
import ch.elvinix.florapp.domain.model.TaxonGroup;
import ch.elvinix.florapp.domain.model.TaxonGroupSpecies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class QuantityBasedHabitatAnalyzer implements HabitatAnalyzer {
  /**
   * Maps a species to its parent; a null result ends the climb with no match.
   */
  public final Function1<Species, Species> resolveParent;

  /**
   * Never null; keyed by speciesId, so when two entries share an id the later one wins.
   */
  public final LinkedHashMap groupSpecies;

  /**
   * Null when the constructor gets a null list. indicatorSpecies then returns 0, and
   * observationHabitat uses groupSpecies instead.
   */
  public final LinkedHashMap indicatorSpecies;

  public QuantityBasedHabitatAnalyzer(ArrayList groupSpeciesList, ArrayList indicatorSpeciesList,
      Function1<Species, Species> resolveParent) {
    this.resolveParent = resolveParent;
    // Sizes the map so the list fits without rehashing, with a floor of 16. For 10 items
    // mapCapacity gives 14, raised to 16; for 30 items it gives 41.
    int mapCapacity = MapsKt.mapCapacity(
        CollectionsKt.collectionSizeOrDefault(groupSpeciesList, 10));
    int minCapacity = 16;
    int capacity = mapCapacity < 16 ? 16 : mapCapacity;
    LinkedHashMap<SpeciesId, TaxonGroupSpecies> groupMap = new LinkedHashMap<>(capacity);
    int size = groupSpeciesList.size();
    int indicatorIndex = 0;
    int index = 0;
    while (index < size) {
      TaxonGroupSpecies item = (TaxonGroupSpecies) groupSpeciesList.get(index);
      index++;
      groupMap.put(item.speciesId, item);
    }
    groupSpecies = groupMap;
    LinkedHashMap<SpeciesId, TaxonGroupSpecies> indicatorMap;
    if (indicatorSpeciesList != null) {
      int indicatorMapCapacity = MapsKt.mapCapacity(
          CollectionsKt.collectionSizeOrDefault(indicatorSpeciesList, 10));
      int indicatorCapacity = indicatorMapCapacity >= 16 ? indicatorMapCapacity : minCapacity;
      indicatorMap = new LinkedHashMap<>(indicatorCapacity);
      int indicatorSize = indicatorSpeciesList.size();
      while (indicatorIndex < indicatorSize) {
        TaxonGroupSpecies item = (TaxonGroupSpecies) indicatorSpeciesList.get(indicatorIndex);
        indicatorIndex++;
        indicatorMap.put(item.speciesId, item);
      }
    } else {
      indicatorMap = null;
    }
    indicatorSpecies = indicatorMap;
  }

  @Override
  public final List habitats(List observations) {
    HashMap<TaxonGroup, Integer> counts = new HashMap<>();
    ArrayList<Species> speciesList = new ArrayList<>(
        CollectionsKt.collectionSizeOrDefault(observations, 10));
    int size = observations.size();
    int index = 0;
    while (index < size) {
      Observation observation = (Observation) observations.get(index);
      index++;
      speciesList.add(observation.getSpecies());
    }
    // The LinkedHashSet drops repeated species and keeps first-seen order, so each species counts
    // once. With three observations of A and one of B, both in group G, G scores 2, not 4.
    for (Species species : CollectionsKt.toList(new LinkedHashSet<>(speciesList))) {
      SpeciesId id = species.getId();
      TaxonGroupSpecies match;
      // Walk up the taxonomy until a species with a known group is found.
      for (match = (TaxonGroupSpecies) groupSpecies.get(id);
          match == null && species.getParent() != null;
          match = (TaxonGroupSpecies) groupSpecies.get(species.getId())) {
        species = resolveParent.invoke(species);
        if (species == null) {
          break;
        }
      }
      // A species that reaches no match, because it has no parent or resolveParent returned null,
      // adds to no group.
      if (match != null) {
        TaxonGroup group = match.group;
        counts.put(group, counts.getOrDefault(group, 0) + 1);
      }
    }
    ArrayList<HabitatAnalyzer.Habitat> habitats = new ArrayList<>(counts.size());
    for (Map.Entry<TaxonGroup, Integer> entry : counts.entrySet()) {
      TaxonGroup group = entry.getKey();
      int count = entry.getValue();
      // The score is the distinct-species count, and the code and name come from the group.
      habitats.add(new HabitatAnalyzer.Habitat(group.value, group.name, null, count, null, group));
    }
    // Sorts by score, highest first, then by name, so the HashMap iteration order never reaches
    // the caller.
    return CollectionsKt.sortedWith(habitats,
        ComparisonsKt.<HabitatAnalyzer.Habitat>compareBy(habitat -> -habitat.score,
            habitat -> habitat.name));
  }

  @Override
  public final int indicatorSpecies(List observations) {
    // Counts distinct observed species, or an ancestor of one, found in the indicator map. It
    // returns 0 for an empty list or when no indicator map exists.
    int count = 0;
    if (indicatorSpecies != null) {
      ArrayList<Species> speciesList = new ArrayList<>(
          CollectionsKt.collectionSizeOrDefault(observations, 10));
      int size = observations.size();
      int index = 0;
      while (index < size) {
        Observation observation = (Observation) observations.get(index);
        index++;
        speciesList.add(observation.getSpecies());
      }
      for (Species species : CollectionsKt.toList(new LinkedHashSet<>(speciesList))) {
        TaxonGroupSpecies match;
        for (match = (TaxonGroupSpecies) indicatorSpecies.get(species.getId());
            match == null && species.getParent() != null;
            match = (TaxonGroupSpecies) indicatorSpecies.get(species.getId())) {
          species = resolveParent.invoke(species);
          if (species == null) {
            break;
          }
        }
        if (match != null) {
          count++;
        }
      }
    }
    return count;
  }

  @Override
  public final String observationHabitat(Observation observation) {
    // When an indicator map exists it alone decides; a miss there returns null without trying
    // groupSpecies.
    Function1<Species, Species> resolveParent = this.resolveParent;
    if (indicatorSpecies != null) {
      Species species = observation.getSpecies();
      TaxonGroupSpecies match;
      for (match = (TaxonGroupSpecies) indicatorSpecies.get(species.getId());
          match == null && species.getParent() != null;
          match = (TaxonGroupSpecies) indicatorSpecies.get(species.getId())) {
        species = resolveParent.invoke(species);
        if (species == null) {
          break;
        }
      }
      if (match != null) {
        return match.value;
      }
      return null;
    }
    // Reached only without an indicator map; returns the matched entry's value or null.
    Species species = observation.getSpecies();
    SpeciesId id = species.getId();
    TaxonGroupSpecies match;
    for (match = (TaxonGroupSpecies) groupSpecies.get(id);
        match == null && species.getParent() != null;
        match = (TaxonGroupSpecies) groupSpecies.get(species.getId())) {
      species = resolveParent.invoke(species);
      if (species == null) {
        break;
      }
    }
    if (match != null) {
      return match.value;
    }
    return null;
  }
}
