/*
 * Checks the rules Observation and Survey apply as their fields change. These cover validation
 * errors, abundance choices tied to species group and survey type, certainty and specimen derived
 * from the name and pictures, and what a Survey needs before observations can be edited. Each test
 * mutates one object step by step, so later assertions depend on the state that earlier steps
 * left.
 */
package ch.elvinix.florapp.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class ObservationAndSurveyRulesTest {
    private val here = LocationInfo(46.9, 7.4, 5f, Date(), LocationSource.GPS)

    @Test
    fun observationValidationListsEveryFailedRule() {
        val observation = Observation(species(1))
        // A new observation lacks only a location, so that is the single error. validate reports
        // every failed rule in a fixed order rather than stopping at the first.
        assertEquals(listOf(Observation.Error.NoLocationError), observation.validate())

        observation.location = here
        // One hour ahead of now, so the time check fails.
        observation.time = Date(System.currentTimeMillis() + 3_600_000)
        observation.abundance = Abundance.FROM_1_TO_10
        assertEquals(
            listOf(Observation.Error.TimeInTheFutureError, Observation.Error.AbundanceWithoutUnitError),
            observation.validate()
        )

        observation.time = Date()
        observation.abundanceUnit = AbundanceUnit.INDIVIDUALS
        assertTrue(observation.validate().isEmpty())
    }

    @Test
    fun abundanceFollowsTheSpeciesGroup() {
        // NONE offers a single null element, that is, no abundance choice at all.
        assertEquals(listOf(null), AbundanceType.NONE.abundanceElements)
        assertTrue(Abundance.MORE_THAN_250 in AbundanceType.NORMAL.abundanceElements)
        assertFalse(Abundance.MORE_THAN_250 in AbundanceType.MISSION_REPORT.abundanceElements)

        val observation = Observation(species(1))
        observation.abundance = Abundance.FROM_11_TO_25
        observation.abundanceUnit = AbundanceUnit.AREA
        // A mushroom counts sporocarps: the plant class is dropped, and a sporocarp class always
        // comes with individuals.
        observation.species = species(2, group = SpeciesGroup.MUSHROOMS)
        assertNull(observation.abundance)
        assertNull(observation.abundanceUnit)
        observation.abundance = Abundance.ONE_SPOROCARP
        assertEquals(AbundanceUnit.INDIVIDUALS, observation.abundanceUnit)
    }

    @Test
    fun coverSurveysShowStratumInsteadOfAbundance() {
        val observation = Observation(species(1))
        assertTrue(observation.canViewAbundance && !observation.canViewStratum)
        for (type in listOf(SurveyType.BRAUN_BLANQUET, SurveyType.COVER_PERCENT_ABSOLUTE)) {
            observation.surveyType = type
            // Both cover survey types hide abundance and show stratum and aggregation. The
            // synusial type below keeps the default view.
            assertTrue(!observation.canViewAbundance && observation.canViewStratum && observation.canViewAggregation)
        }
        observation.surveyType = SurveyType.SYNUSIAL_PHYTOSOCIOLOGICAL_OBSERVATION
        assertTrue(observation.canViewAbundance && !observation.canViewStratum)
    }

    @Test
    fun certaintyAndSpecimenFollowNameAndPictures() {
        val observation = Observation(species(1, name = "Poa alpina subsp. minor"))
        observation.certainty = Certainty.UNCERTAIN_SUBSPECIES
        // With an uncertain subspecies, the name gets cf. inserted before its subsp. part.
        assertEquals("Poa alpina cf. subsp. minor", observation.speciesName)
        observation.species = species(2, name = "Carex")
        // Switching to a name with no subspecies part changes the certainty to UNCERTAIN.
        assertEquals(Certainty.UNCERTAIN, observation.certainty)

        observation.addPicture(Picture("a", null, false))
        assertEquals(Specimen.PICTURE, observation.specimen)
        // A new Picture instance with the same fields removes the earlier one, so removal goes by
        // equality. With no picture left, the specimen falls back to NONE.
        observation.removePicture(Picture("a", null, false))
        assertEquals(Specimen.NONE, observation.specimen)
    }

    @Test
    fun surveyNeedsTypeSurfaceAndLocationBeforeObservations() {
        val survey = Survey(FormType.NORMAL)
        val errors = arrayListOf<Survey.Error>()
        assertFalse(survey.canEditObservations(errors))
        // canEditObservations fills the caller's list with every missing piece, in the order type,
        // surface, location.
        assertEquals(
            listOf(Survey.Error.SURVEY_TYPE_MISSING, Survey.Error.SURFACE_MISSING, Survey.Error.LOCATION_MISSING),
            errors
        )

        survey.type = SurveyType.BRAUN_BLANQUET
        survey.surface = 12.345
        survey.location = here
        assertTrue(survey.canEditObservations(errors))
        // The surface is kept to two decimals: 12.345 is stored as 12.35, checked with no
        // tolerance.
        assertEquals(12.35, survey.surface!!, 0.0)
        assertTrue(survey.isDirty)
        // Once observations exist, the survey type can no longer be changed.
        assertFalse(survey.canEditType(hasObservations = true))
    }
}
