/*
 * Checks the enum lookup functions of the domain and mission models. Strict tables must return
 * each entry from its own key and throw IllegalArgumentException for a key that matches none.
 * Lenient tables instead answer an unknown or missing key with null or a default. One generic
 * helper runs the strict check, so each enum takes a single line.
 */
package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.domain.model.missions.MissionMarkerColorSource
import ch.elvinix.florapp.domain.model.missions.MissionProgress
import ch.elvinix.florapp.domain.model.missions.MissionReportType
import ch.elvinix.florapp.domain.model.missions.MissionStatus
import ch.elvinix.florapp.domain.model.missions.MissionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test

class EnumLookupTest {
    /**
     * The lookup takes Any? so that one helper serves both Int and String keys. Each lambda casts
     * back to its table's key type, so the unknown key must have that type too. Otherwise the cast
     * throws ClassCastException instead of the expected exception.
     */
    private fun <E> table(entries: List<E>, key: (E) -> Any, lookup: (Any?) -> E, unknown: Any?) {
        entries.forEach { assertEquals(it, lookup(key(it))) }
        try {
            // fail throws AssertionError, which the catch below does not take, so a lookup that
            // accepts the unknown key fails the test. Only IllegalArgumentException counts as a
            // refusal.
            lookup(unknown)
            fail("unknown key $unknown was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun everyTableFindsItsEntriesAndRefusesUnknownKeys() {
        table(Abundance.entries, { it.id }, { Abundance.fromId(it as Int?) }, 99)
        table(AbundanceUnit.entries, { it.id }, { AbundanceUnit.fromId(it as Int?) }, 99)
        table(Aggregation.entries, { it.id }, { Aggregation.fromId(it as Int?) }, 99)
        table(Certainty.entries, { it.id }, { Certainty.fromId(it as Int?) }, 99)
        table(Control.entries, { it.id }, { Control.fromId(it as Int?) }, 99)
        table(CoverQuality.entries, { it.id }, { CoverQuality.fromId(it as Int?) }, 99)
        table(Dominance.entries, { it.id }, { Dominance.fromId(it as Int?) }, 99)
        table(Evolution.entries, { it.id }, { Evolution.fromId(it as Int?) }, 99)
        table(EvolutionTrend.entries, { it.code }, { EvolutionTrend.fromCode(it as String?) }, "x")
        // FormType is looked up by code, and null is the key that must be refused.
        table(FormType.entries, { it.code }, { FormType.fromCode(it as String?) }, null)
        table(Grid.entries, { it.size }, { Grid.fromSize(it as Int?) }, 7)
        table(LocationSource.entries, { it.id }, { LocationSource.fromId(it as Int?) }, 99)
        table(OccurrenceType.entries, { it.id }, { OccurrenceType.fromId(it as Int?) }, 99)
        table(Origin.entries, { it.id }, { Origin.fromId(it as Int?) }, 99)
        table(Phenology.entries, { it.id }, { Phenology.fromId(it as Int?) }, 99)
        // PopulationSize is keyed by its id through fromCode, so its unknown key is the string
        // "0".
        table(PopulationSize.entries, { it.id }, { PopulationSize.fromCode(it as String?) }, "0")
        table(Presence.entries, { it.id }, { Presence.fromId(it as Int?) }, 99)
        table(Rank.entries, { it.id }, { Rank.fromId(it as Int?) }, 99)
        table(SpeciesCompleteness.entries, { it.id }, { SpeciesCompleteness.fromId(it as Int?) }, 99)
        table(Specimen.entries, { it.id }, { Specimen.fromId(it as Int?) }, 99)
        table(Stratum.entries, { it.id }, { Stratum.fromId(it as Int?) }, 99)
        table(SurveyType.entries, { it.id }, { SurveyType.fromId(it as Int?) }, -1)
        table(Vitality.entries, { it.id }, { Vitality.fromId(it as Int?) }, 99)
        table(MissionMarkerColorSource.entries, { it.id }, { MissionMarkerColorSource.fromId(it as String?) }, "x")
        table(MissionProgress.entries, { it.id }, { MissionProgress.fromId(it as String?) }, "x")
        table(MissionReportType.entries, { it.code }, { MissionReportType.fromCode(it as String?) }, "x")
        table(MissionStatus.entries, { it.id }, { MissionStatus.fromId(it as String?) }, "x")
        table(MissionType.entries, { it.id }, { MissionType.fromId(it as String?) }, "x")
    }

    @Test
    fun lenientTablesFallBackInsteadOfThrowing() {
        HabitatAnalysisMethod.entries.forEach { assertEquals(it, HabitatAnalysisMethod.fromCode(it.code)) }
        // Unlike the strict tables, an unknown HabitatAnalysisMethod code gives null rather than
        // an exception, and a null SortOrder code gives BY_TIME.
        assertNull(HabitatAnalysisMethod.fromCode("x"))
        SortOrder.entries.forEach { assertEquals(it, SortOrder.fromCode(it.code)) }
        assertEquals(SortOrder.BY_TIME, SortOrder.fromCode(null))
    }
}
