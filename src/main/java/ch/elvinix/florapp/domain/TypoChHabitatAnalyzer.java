package ch.elvinix.florapp.domain;

import ch.elvinix.florapp.domain.model.Dominance;
import ch.elvinix.florapp.domain.model.HabitatStatistics;
import ch.elvinix.florapp.domain.model.HabitatType;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.domain.model.SurveyType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * TypoCH analysis from the site types (habitat types) that each species characterises. Every
 * observation adds its relative quantity to the habitat types its species is characteristic of,
 * and once more to those it dominates when it is dominant in the survey. Surveys with cover
 * classes (from BRAUN_BLANQUET on) weigh each observation by its cover; the others count each
 * observation once.
 */
public final class TypoChHabitatAnalyzer implements HabitatAnalyzer {
  private final SurveyType primarySurveyType;

  public TypoChHabitatAnalyzer(SurveyType primarySurveyType) {
    this.primarySurveyType = primarySurveyType;
  }

  private ObservationData data(Observation observation) {
    if (primarySurveyType.compareTo(SurveyType.BRAUN_BLANQUET) < 0) {
      return new ObservationData(observation.getSpecies(), false, 1);
    }
    Double absolute = observation.getAbsoluteDominance();
    Dominance dominance = observation.getDominance();
    int quantity = absolute != null ? (int) Math.ceil(absolute) : dominance != null ? dominance.ordinal() + 1 : 1;
    boolean dominant = absolute != null ? absolute >= 25 : dominance != null && dominance.compareTo(Dominance.THREE) >= 0;
    return new ObservationData(observation.getSpecies(), dominant, quantity);
  }

  @Override
  public List habitats(List observations) {
    Map<HabitatType, Integer> scores = new LinkedHashMap<>();
    for (Object item : observations) {
      ObservationData data = data((Observation) item);
      for (HabitatStatistics statistics : data.species.getHabitatStatistics()) {
        int score = (statistics.getCharacteristic() ? data.relativeQuantity : 0)
            + (statistics.getDominant() && data.dominant ? data.relativeQuantity : 0);
        if (score > 0) {
          scores.merge(statistics.getHabitatType(), score, Integer::sum);
        }
      }
    }
    ArrayList<HabitatAnalyzer.Habitat> habitats = new ArrayList<>(scores.size());
    for (Map.Entry<HabitatType, Integer> entry : scores.entrySet()) {
      HabitatType type = entry.getKey();
      habitats.add(new HabitatAnalyzer.Habitat(type.getDisplayId(), type.getName(), type.getAltName(),
          entry.getValue(), type.getInfoUrl(), type));
    }
    return CollectionsKt.sortedWith(habitats,
        ComparisonsKt.<HabitatAnalyzer.Habitat>compareBy(habitat -> -habitat.score,
            habitat -> habitat.code));
  }

  /**
   * The number of distinct species that characterise at least one habitat type.
   */
  @Override
  public int indicatorSpecies(List observations) {
    Set<Species> species = new LinkedHashSet<>();
    for (Object item : observations) {
      Species candidate = ((Observation) item).getSpecies();
      for (HabitatStatistics statistics : candidate.getHabitatStatistics()) {
        if (statistics.getCharacteristic()) {
          species.add(candidate);
          break;
        }
      }
    }
    return species.size();
  }

  /**
   * The first habitat type the observation's species characterises, or null.
   */
  @Override
  public String observationHabitat(Observation observation) {
    for (HabitatStatistics statistics : observation.getSpecies().getHabitatStatistics()) {
      if (statistics.getCharacteristic()) {
        return statistics.getHabitatType().getDisplayId();
      }
    }
    return null;
  }

  /**
   * Immutable input row. relativeQuantity is a plain int with no range check here.
   */
  public static final class ObservationData {
    public final Species species;

    public final boolean dominant;

    public final int relativeQuantity;

    public ObservationData(Species species, boolean dominant,
        int relativeQuantity) {
      this.species = species;
      this.dominant = dominant;
      this.relativeQuantity = relativeQuantity;
    }
  }
}
