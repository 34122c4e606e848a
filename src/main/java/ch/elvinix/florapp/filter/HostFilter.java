/*
 * Ranks items against a filter text by the names of species, using Filter's scoring. With classId
 * 5, the mapping function turns each item into an Observation, and up to three names are scored:
 * the species name (or, for an observation that is not certain, the species name stored in the
 * observation), the species' alt name and the original species. For any other classId, the
 * function yields a Species, whose name and alt name are scored. For each item the candidate
 * scores are merged: the strongest keeps its text and gains half of each weaker one. Items with no
 * match are dropped, and the rest are sorted best first.
 */
package ch.elvinix.florapp.filter;

import ch.elvinix.florapp.domain.model.Certainty;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Species;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class HostFilter extends Filter {
    /**
     * Chooses the branch in filter: 5 treats items as observations, and every other value treats
     * them as species. It is fixed at construction.
     */
    public final int classId;

    public HostFilter(int classId) {
        this.classId = classId;
    }

    /**
     * Each item is cast unchecked to what the function returns, so a mismatched type throws
     * ClassCastException. With no terms, the input list itself is returned; otherwise a new list
     * holds only the matched items.
     */
    public List filter(List items, String filter, Function1 Function1) {
        switch (classId) {
            case 5: {
                List terms = splitFilter(filter);
                if (terms.isEmpty()) {
                    return items;
                }

                ArrayList<MatchInfo> matches = new ArrayList<>();
                for (final Object item : items) {
                    Observation observation = (Observation) Function1.invoke(item);
                    Species species = observation.getSpecies();
                    String name = species.getName();
                    // The species' normalized name is used as it is; only the uncertain case below
                    // normalizes a name here.
                    String normalizedName = species.getNormalizedName();
                    // uncertain observations are matched by the species name given in the observation
                    if (observation.getCertainty() != Certainty.CERTAIN) {
                        name = observation.getSpeciesName();
                        normalizedName = Filter.normalize(name);
                    }

                    MatchInfo specificMatch = null;

                    float specificMatchStrength = Filter.match(normalizedName, terms);
                    if (specificMatchStrength > 0.0f) {
                        specificMatch = new MatchInfo(item, specificMatchStrength, name);
                    }

                    // The alt name is scored in normalized form, but the match stores the raw alt
                    // name as its text. If the raw alt name is null, the match is dropped even
                    // when the normalized one scored.
                    String altName = species.getNormalizedAltName();
                    MatchInfo altNameMatch = null;
                    if (altName != null) {
                        float altNameMatchStrength = Filter.match(altName, terms);
                        if (altNameMatchStrength > 0.0f) {
                            String speciesAltName = species.getAltName();

                            if (speciesAltName != null) {
                                altNameMatch = new MatchInfo(item, altNameMatchStrength, speciesAltName);
                            }
                        }
                    }

                    String originalSpecies = observation.getOriginalSpecies();
                    MatchInfo originalSpeciesMatch = null;
                    if (originalSpecies != null) {
                        // The original species is stored raw on the observation, so it is
                        // normalized before scoring.
                        float originalSpeciesMatchStrength = Filter.match(Filter.normalize(originalSpecies), terms);
                        if (originalSpeciesMatchStrength > 0.0f) {
                            originalSpeciesMatch = new MatchInfo(item, originalSpeciesMatchStrength, originalSpecies);
                        }
                    }

                    // The merge keeps the stronger match and adds half of the weaker one to it:
                    // name 3.0 and alt 1.0 give the name match with 3.5. On a tie the alt match
                    // wins, so two scores of 2.0 give the alt match with 3.0.
                    if (specificMatch == null) {
                        specificMatch = altNameMatch;
                    } else if (altNameMatch != null) {
                        if (specificMatch.matchStrength > altNameMatch.matchStrength) {
                            specificMatch.matchStrength += altNameMatch.matchStrength / 2.0f;
                        } else {
                            altNameMatch.matchStrength += specificMatch.matchStrength / 2.0f;
                            specificMatch = altNameMatch;
                        }
                    }

                    // Same merge against the original species. Say the previous winner has 3.5 and
                    // the original species scores 4.0: the original species wins with 4.0 + 1.75 =
                    // 5.75, and its text becomes the sort tie-breaker. MatchInfo scores are
                    // changed in place here.
                    if (originalSpeciesMatch == null) {
                        originalSpeciesMatch = specificMatch;
                    } else if (specificMatch != null) {
                        if (originalSpeciesMatch.matchStrength > specificMatch.matchStrength) {
                            originalSpeciesMatch.matchStrength += specificMatch.matchStrength / 2.0f;
                        } else {
                            specificMatch.matchStrength += originalSpeciesMatch.matchStrength / 2.0f;
                            originalSpeciesMatch = specificMatch;
                        }
                    }

                    // Each item is added at most once, and only when at least one of its names
                    // matched.
                    if (originalSpeciesMatch != null) {
                        matches.add(originalSpeciesMatch);
                    }
                }

                Filter.sortMatches(matches);
                return Filter.getItems(matches);
            }
            default: {
                // Species branch: the item maps to a Species, and its name and alt name are scored
                // as in the observation branch, but there is no certainty check and no original
                // species.
                List<String> terms = Filter.splitFilter(filter);
                if (terms.isEmpty()) {
                    return items;
                }

                ArrayList<MatchInfo> matches = new ArrayList<>();
                for (final Object item : items) {
                    Species species = (Species) Function1.invoke(item);

                    MatchInfo specificMatch = null;

                    float specificMatchStrength = Filter.match(species.getNormalizedName(), terms);
                    if (specificMatchStrength > 0.0f) {
                        specificMatch = new MatchInfo(item, specificMatchStrength, species.getName());
                    }

                    String altName = species.getNormalizedAltName();
                    MatchInfo altNameMatch = null;
                    if (altName != null) {
                        float altNameMatchStrength = Filter.match(altName, terms);
                        if (altNameMatchStrength > 0.0f) {
                            String speciesAltName = species.getAltName();

                            if (speciesAltName != null) {
                                altNameMatch = new MatchInfo(item, altNameMatchStrength, speciesAltName);
                            }
                        }
                    }

                    String seniorName = species.getNormalizedAltName();
                    if (seniorName != null) {
                        float altNameMatchStrength = Filter.match(seniorName, terms);
                        if (altNameMatchStrength > 0.0f) {
                            String speciesAltName = species.getAltName();

                            if (speciesAltName != null) {
                                altNameMatch = new MatchInfo(item, altNameMatchStrength, speciesAltName);
                            }
                        }
                    }

                    // Same merge rule as above: the stronger match gains half of the weaker one,
                    // and a tie goes to the alt match.
                    if (specificMatch == null) {
                        specificMatch = altNameMatch;
                    } else if (altNameMatch != null) {
                        if (specificMatch.matchStrength > altNameMatch.matchStrength) {
                            specificMatch.matchStrength += altNameMatch.matchStrength / 2.0f;
                        } else {
                            altNameMatch.matchStrength += specificMatch.matchStrength / 2.0f;
                            specificMatch = altNameMatch;
                        }
                    }

                    // Species with no matching name are left out of the result.
                    if (specificMatch != null) {
                        matches.add(specificMatch);
                    }
                }

                Filter.sortMatches(matches);
                return Filter.getItems(matches);
            }
        }
    }
}
