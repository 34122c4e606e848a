package ch.elvinix.florapp.net

import ch.elvinix.florapp.data.json.MissionJson
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.NeophyteReportSummaryType
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.domain.model.species
import ch.elvinix.florapp.net.request.AttachPictureRequest
import ch.elvinix.florapp.net.request.DownloadNeophyteReportDetailsRequest
import ch.elvinix.florapp.net.request.DownloadNeophyteReportOccurrencesRequest
import ch.elvinix.florapp.net.request.DownloadNeophyteReportSummariesRequest
import ch.elvinix.florapp.net.request.NeophyteReportResolution
import ch.elvinix.florapp.net.request.HttpRequest
import ch.elvinix.florapp.net.request.UploadMissionReportRequest
import ch.elvinix.florapp.net.request.UploadNeophyteDataRequest
import ch.elvinix.florapp.net.request.UploadObservationRequest
import ch.elvinix.florapp.net.request.UploadPictureRequest
import ch.elvinix.florapp.net.request.UploadSupplementsRequest
import ch.elvinix.florapp.net.request.UploadSurveyRequest
import ch.elvinix.florapp.net.request.UploadTracklogRequest
import ch.elvinix.florapp.net.user.CredentialsProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class UploadsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server
    /**
     * lateinit because it can only be built once the rule's server has issued a token in
     * issueToken.
     */
    private lateinit var login: CredentialsProvider

    @Before
    fun issueToken() {
        val token = server.issueTokens("anna")[0]
        login = object : CredentialsProvider {
            override fun getAuthorization() = "Bearer $token"
            override fun refreshCredentials() = false
        }
    }

    /**
     * Reads a stored object back with a GET on the given path and returns the data member of the
     * answer.
     */
    private fun stored(path: String) = JSONObject(HttpRequest(ServerAddress.url("https://observations.example$path"), login)
        .execute().bodyText).getJSONObject("data")

    @Test
    fun eachUploadGivesTheIdTheServerMade() {
        val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        val survey = Survey(FormType.NORMAL).apply { type = SurveyType.BRAUN_BLANQUET; surface = 25.0; location = here }
        // Each upload returns the id the server made, which the test keeps as remoteId for the
        // later steps.
        survey.remoteId = UploadSurveyRequest(login, ProjectId(1)).upload(survey)
        assertEquals(25.0, stored("/rest/v4/releves/${survey.remoteId!!.value}").getDouble("surface"), 0.0)

        val observation = Observation(species(7)).apply { location = here; isOnMoss = true; control = Control.MECHANICAL }
        // Passing the survey links the observation to it, as the releve field holding the survey's
        // remote id shows.
        observation.remoteId = UploadObservationRequest(login, PersonId(500), ProjectId(1)).upload(observation, survey)
        val sent = stored("/rest/v4/observations/${observation.remoteId!!.value}")
        assertEquals(survey.remoteId!!.value, sent.getInt("releve"))
        assertEquals(7, sent.getInt("species"))

        // The observation sets isOnMoss and a control, and both requests report themselves
        // required for it.
        assertTrue(UploadSupplementsRequest.required(observation) && UploadNeophyteDataRequest.required(observation))
        UploadSupplementsRequest(login).upload(observation)
        UploadNeophyteDataRequest(login).upload(observation)

        val picture = folder.newFile("a.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        // The picture is uploaded to the project first, and its id is then attached to the
        // observation.
        val pictureId = UploadPictureRequest(login).upload(picture, ProjectId(1))
        AttachPictureRequest(login).attachPicture(pictureId, observation.remoteId)

        // Reading the observation again shows the supplements, neophyte data and picture merged
        // into it.
        val complete = stored("/rest/v4/observations/${observation.remoteId!!.value}")
        assertTrue(complete.getJSONObject("supplements").getBoolean("onMoss"))
        assertEquals(Control.MECHANICAL.id, complete.getJSONObject("neophyte_data").getInt("control"))
        assertEquals(pictureId.value, complete.getJSONArray("docs").getInt(0))

        val tracklog = TracklogWithLocations(null, "Morning", Date(), Date(), false, true, false, arrayListOf(here))
        UploadTracklogRequest(login).execute(tracklog)
        // The test expects the tracklog to get the id right after the picture's, and looks it up
        // in the server's own store.
        assertEquals("Morning", (server.stored("/tracklogs/${pictureId.value + 1}") as Map<*, *>)["name"])
    }

    @Test
    fun uploadedNeophyteDataShowsInTheReports() {
        val observation = Observation(species(7)).apply {
            location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS); control = Control.MECHANICAL
        }
        // Uploaded without a survey, by passing null.
        observation.remoteId = UploadObservationRequest(login, PersonId(500), ProjectId(1)).upload(observation, null)
        UploadNeophyteDataRequest(login).upload(observation)

        val bounds = CoordinateBounds(Coordinate(46.9, 7.4), Coordinate(47.0, 7.5))
        // With an empty species set the single reported point yields one CONTROL summary near its
        // latitude.
        val summary = DownloadNeophyteReportSummariesRequest().download(bounds, NeophyteReportResolution.RESOLUTION_1000, emptySet()).single()
        assertEquals(NeophyteReportSummaryType.CONTROL, summary.type)
        assertEquals(46.95, summary.location.latitude, 0.01)

        // The lambda turns species ids from the answer into Species objects.
        val details = DownloadNeophyteReportDetailsRequest { id -> species(id.value) }.download(summary, setOf(species(7))).single()
        assertEquals(7, details.species.id.value)
        assertEquals(Control.MECHANICAL, details.control.lastControl)
        // Restricting to species 8, which was never reported, leaves no summary.
        assertTrue(DownloadNeophyteReportSummariesRequest().download(bounds, NeophyteReportResolution.RESOLUTION_1000, setOf(species(8))).isEmpty())

        val place = DownloadNeophyteReportOccurrencesRequest { id -> species(id.value) }.download(bounds, emptySet()).single()
        assertEquals(7.44, place.location.longitude, 0.0001)
        // The occurrence groups observations by species, and the one observation keeps its
        // MECHANICAL control.
        assertEquals(Control.MECHANICAL, place.species.single().observations.single().control)
    }

    @Test
    fun missionReportIsSentWithItsAnswers() {
        val missions = JSONObject(HttpRequest(ServerAddress.url("https://missions.example/missions"), login).execute().bodyText)
        // The first mission from the list is parsed, with a resolver that returns null for any
        // lookup.
        val mission = MissionJson.mission(missions.getJSONArray("data").getJSONObject(0)) { null }
        val report = MissionReport(MissionReportId(3), mission, PersonId(500), Date(), null, true, null, null, null, null, 4, 12.5f,
            null, null, null, null, true, false, null, null, null, null, null, null, false, false)
        UploadMissionReportRequest(login).execute(report)
        val sent = server.stored("/reports/1001") as Map<*, *>
        // The stored surface is 12.5, exact in both Float and Double, and the count arrives as a
        // Long.
        assertEquals(listOf(12.5, true, false, 4L), listOf(sent["surface"], sent["photo"], sent["delimitation"], sent["preciseCount"]))
    }
}
