/*
 * Checks the two habitat analyzers on hand-built species and observations. The quantity-based
 * analyzer maps species to taxon groups and counts each species once per group. When a species has
 * no group of its own, it climbs to a parent through the given lookup. The TypoCh analyzer takes
 * the habitat statistics on each species. Under Braun-Blanquet these are weighed by dominance;
 * under a basic species list, each species simply counts once.
 */
package ch.elvinix.florapp.domain

import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.HabitatStatistics
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.HabitatTypeId
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.TaxonGroup
import ch.elvinix.florapp.domain.model.TaxonGroupSpecies
import ch.elvinix.florapp.domain.model.species
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HabitatAnalyzerTest {
    private val dry = TaxonGroup(HabitatAnalysisMethod.DryMeadowsPastures, "MB", "Mesobromion")
    private val wet = TaxonGroup(HabitatAnalysisMethod.DryMeadowsPastures, "AR", "Arrhenatherion")

    @Test
    fun quantityBasedCountsDistinctSpeciesAndClimbsToParents() {
        val a = species(1)
        val b = species(2)
        val subspecies = species(3, parent = 2)
        val unknown = species(4)
        val analyzer = QuantityBasedHabitatAnalyzer(
            arrayListOf(TaxonGroupSpecies(SpeciesId(1), dry), TaxonGroupSpecies(SpeciesId(2), wet), TaxonGroupSpecies(SpeciesId(5), wet)),
            null
        ) { if (it.parent == SpeciesId(2)) b else null }
        val observations = listOf(a, a, subspecies, unknown, b).map { Observation(it) }

        val habitats = analyzer.habitats(observations).map { it as HabitatAnalyzer.Habitat }
        // Worked: AR scores 2, from the subspecies through its parent and from b itself; MB scores
        // 1, from a, observed twice but counted once. Species 5 is never observed, and results
        // come sorted by score.
        assertEquals(listOf("AR" to 2, "MB" to 1), habitats.map { it.code to it.score })
        assertEquals("AR", analyzer.observationHabitat(Observation(subspecies)))
        assertNull(analyzer.observationHabitat(Observation(unknown)))
        // None of these observations counts as an indicator species for this analyzer.
        assertEquals(0, analyzer.indicatorSpecies(observations))
    }

    @Test
    fun typoChWeighsCoverAndDominance() {
        // Ids 21 and 45 come back as the codes 2.1 and 4.5.
        val fen = HabitatType(HabitatTypeId(21), "Fen", null, "fen", null, null)
        val meadow = HabitatType(HabitatTypeId(45), "Meadow", null, "meadow", null, null)
        val sedge = species(1, habitatStatistics = listOf(HabitatStatistics(fen, true, true)))
        val grass = species(2, habitatStatistics = listOf(HabitatStatistics(meadow, false, true)))
        val observations = listOf(
            Observation(sedge).apply { surveyType = SurveyType.BRAUN_BLANQUET; dominance = Dominance.THREE },
            Observation(grass).apply { surveyType = SurveyType.BRAUN_BLANQUET; dominance = Dominance.ONE },
        )

        val habitats = TypoChHabitatAnalyzer(SurveyType.BRAUN_BLANQUET).habitats(observations).map { it as HabitatAnalyzer.Habitat }
        // Under Braun-Blanquet the scores follow the dominance, 16 for THREE against 3 for ONE,
        // sorted high to low.
        assertEquals(listOf("2.1" to 16, "4.5" to 3), habitats.map { it.code to it.score })
        // The same observations under a basic species list score 1 each, so dominance plays no
        // part.
        val counted = TypoChHabitatAnalyzer(SurveyType.BASIC_SPECIES_LIST).habitats(observations).map { (it as HabitatAnalyzer.Habitat).score }
        assertEquals(listOf(1, 1), counted)
        // Both species count as indicators under the basic species list.
        assertEquals(2, TypoChHabitatAnalyzer(SurveyType.BASIC_SPECIES_LIST).indicatorSpecies(observations))
    }
}
