/*
 * Drives DomainService end to end over a database migrated from 0 and the German master data. It
 * checks surveys, observation filters, tracklogs, and missions with their reports. All
 * repositories share one DatabaseProvider, and PropertiesDataSource fills two of the service's
 * constructor slots. The tests read results back through the service or the repositories it
 * exposes, rather than querying tables.
 */
package ch.elvinix.florapp.domain

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.AndroidTextResources
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.data.database.Database
import ch.elvinix.florapp.data.database.DatabaseProvider
import ch.elvinix.florapp.data.json.MissionJson
import ch.elvinix.florapp.data.repository.DatabaseSurveysRepository
import ch.elvinix.florapp.data.repository.MissionsRepository
import ch.elvinix.florapp.data.repository.ObservationFilter
import ch.elvinix.florapp.data.repository.PicturesRepository
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyReference
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.TracklogId
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.domain.repository.ObservationsRepository
import ch.elvinix.florapp.domain.repository.RepositoryException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DomainServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val provider = DatabaseProvider { Database(SQLiteDatabase.create(null)).apply { migrate(context, 0) } }
    private val masterData = CsvMasterDataRepository(context.resources, "de")
    private val properties = PropertiesDataSource(provider)
    /**
     * The two DatabaseSurveysRepository instances differ only in their last argument, 1 and 0.
     */
    private val service = DomainService(
        masterData,
        DatabaseSurveysRepository(provider, masterData, 1),
        DatabaseSurveysRepository(provider, masterData, 0),
        properties,
        MissionsRepository(provider, masterData, properties),
        properties,
        PicturesRepository(File(context.filesDir, "pictures").apply { mkdirs() }),
        provider,
        MainEventBus(),
        AndroidTextResources(context.resources),
    )
    /**
     * A fixed time keeps the dates in the tests reproducible.
     */
    private val location = LocationInfo(46.95, 7.44, 5f, Date(1_700_000_000_000), LocationSource.GPS)

    @Test
    fun surveyWithObservationsIsSavedAndReadBack() {
        val survey = Survey(FormType.NORMAL).apply {
            name = "Moor Nord"
            type = SurveyType.entries.first()
            // this@DomainServiceTest is needed because inside apply, location names the survey's
            // own property.
            this.location = this@DomainServiceTest.location
        }
        // Saving assigns survey.id, which the !! below relies on.
        service.saveSurvey(survey)
        val surveyId = survey.id!!
        for (id in listOf(1004, 1005)) {
            val observation = Observation(masterData.species(SpeciesId(id))!!)
            // The reference ties the observation to the survey, so service.observations(surveyId)
            // returns it.
            observation.survey = SurveyReference(surveyId, "Moor Nord", survey.type!!, FormType.NORMAL)
            observation.time = survey.start
            observation.addPicture(Picture("p$id", null, false))
            service.saveObservation(observation)
        }

        assertEquals("Moor Nord", service.survey(surveyId)!!.name)
        val observations = service.observations(surveyId)
        // The expected order matches both the saving order of 1004 and 1005 and the alphabetical
        // order of their names.
        assertEquals(listOf("Caltha palustris L.", "Carex davalliana Sm."), observations.map { it.species.name })
        assertEquals(listOf("p1004"), observations[0].pictures.map { it.code })

        // a new start moves the survey's observations by the same time
        survey.start = Date(survey.start.time + 3_600_000)
        service.saveSurvey(survey)
        // Worked: both observations sat at the old start, so a one-hour shift puts them exactly at
        // the new start.
        assertEquals(survey.start, service.observations(surveyId)[1].time)

        service.deleteSurvey(survey)
        assertNull(service.survey(surveyId))
        // Deleting the survey removes its observations as well, so none remain.
        assertTrue(service.observations(false).isEmpty())
    }

    @Test
    fun observationsAreFilteredBySynchronizationOfRowAndPictures() {
        // Two synchronized observations get remote ids 10 and 11 and times one minute apart; the
        // third Picture argument is true only for the first.
        val ids = listOf(1002, 1003).mapIndexed { index, species ->
            val observation = Observation(masterData.species(SpeciesId(species))!!)
            observation.time = Date(1_700_000_000_000 + index * 60_000L)
            observation.remoteId = ObservationRemoteId(10 + index)
            observation.isSynchronized = true
            // the second observation has a picture that is not uploaded yet
            observation.addPicture(Picture("p$species", null, index == 0))
            service.saveObservation(observation)
            observation.id!!
        }
        val repository = service.observationsRepository
        fun read(filter: ObservationFilter, order: ObservationsRepository.Order = ObservationsRepository.Order.BY_ID) =
            repository.observations(filter, order, 10).map { it.id }
        // The synchronized filter looks at the pictures as well as the row, so the second
        // observation, with a pending picture, counts as unsynchronized.
        assertEquals(listOf(ids[0]), read(ObservationFilter(isSynchronized = true)))
        assertEquals(listOf(ids[1]), read(ObservationFilter(isSynchronized = false)))
        // BY_TIME lists the later observation first: index 1 is one minute after index 0.
        assertEquals(listOf(ids[1], ids[0]), read(ObservationFilter(), ObservationsRepository.Order.BY_TIME))
        // The ids filter takes raw values, so value unwraps the id.
        assertEquals(listOf(ids[1]), read(ObservationFilter(ids = listOf(ids[1].value))))
    }

    @Test
    fun tracklogWithItsPoints() {
        // Start and end are both 1000 and the point list is empty; the points are added afterwards
        // through properties.
        val tracklog = TracklogWithLocations(null, "Runde", Date(1000), Date(1000), true, false, false, arrayListOf())
        service.saveTracklog(tracklog)
        val id = tracklog.id!!
        properties.saveTracklogLocation(id, LocationInfo(46.9, 7.4, 4f, Date(2000), LocationSource.GPS))
        properties.saveTracklogLocation(id, LocationInfo(46.8, 7.5, 6f, Date(3000), LocationSource.GPS))

        val read = service.tracklog(id)!!
        assertEquals("Runde", read.name)
        assertEquals(listOf(46.9, 46.8), read.locations.map { it.latitude })
        // The read tracklog's end is its last point's time, 3000, not the 1000 it was saved with.
        assertEquals(Date(3000), read.end)
        assertNull(service.tracklog(TracklogId(99)))
    }

    @Test
    fun missionAndItsReportsAreStoredOnceADay() {
        // A minimal mission: id 7, its type names per language, one topic, and a one-point
        // perimeter.
        val json = JSONObject("""{"id": 7, "version": "3", "name": "Flachmoor", "type": {"de": "Monitoring", "fr": "Suivi"},
            "topics": [2], "perimeter": [{"type": "point", "coordinates": [46.9, 7.4]}]}""")
        // MissionJson resolves species through the given lookup into the master data.
        service.saveMission(MissionJson.mission(json) { masterData.species(it) })
        val mission = service.mission(MissionId(7))!!
        assertEquals("Flachmoor", mission.name)
        assertEquals("Monitoring", service.missionOverviews().single().typeName)

        service.setMissionFavorite(true, mission.id)
        assertTrue(service.isMissionFavorite(mission.id))
        assertEquals(2, service.missionGroups(null).size)

        // Reports differ only in their id; the same date for both puts them on the same day.
        fun report(id: Int) = MissionReport(MissionReportId(id), mission, PersonId(5), null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false)
            .apply { date = Date(1_700_000_000_000); degreeOfCompletion = DegreeOfCompletion.entries.first() }
        service.saveMissionReport(report(1))
        assertEquals(1, service.missionsRepository.reports().size)
        // A second report on the same day must be rejected with RepositoryException, leaving one
        // stored report.
        try {
            service.saveMissionReport(report(2))
            throw AssertionError("a second report for the same day was saved")
        } catch (e: RepositoryException) {
            assertEquals(1, service.missionsRepository.reports().size)
        }
        assertFalse(service.missionOverviews().single().reports.isEmpty())
    }
}
