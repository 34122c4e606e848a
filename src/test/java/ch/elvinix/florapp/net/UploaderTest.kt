package ch.elvinix.florapp.net

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyReference
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.net.service.State
import ch.elvinix.florapp.net.service.Uploader
import ch.elvinix.florapp.net.user.AuthorizationTokens
import ch.elvinix.florapp.net.user.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.Date
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class UploaderTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @After
    fun cleanUp() {
        // DependencyProvider keeps its database for the whole test run
        val database = DependencyProvider.domainService(ApplicationProvider.getApplicationContext()).observationsRepository.provider.database
        // Rows of all three tables and the stored login are removed, so no test sees another's
        // data.
        database.execute("delete from observations")
        database.execute("delete from surveys")
        database.execute("delete from projects")
        Preferences.instance(ApplicationProvider.getApplicationContext()).apply { authorizationTokens = null; userInfo = null }
    }

    @Test
    fun synchronizationUploadsTheSurveyAndItsObservation() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val tokens = server.issueTokens("anna")
        // Tokens issued by the server are put into Preferences, where the test relies on the
        // uploader finding them.
        Preferences.instance(app).authorizationTokens = AuthorizationTokens(tokens[0], tokens[1])
        Preferences.instance(app).userInfo = UserInfo(PersonId(500), ProjectId(1), "anna", "anna@example.org")
        val service = DependencyProvider.domainService(app)
        val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        val survey = Survey(FormType.NORMAL).apply { type = SurveyType.BRAUN_BLANQUET; surface = 25.0; location = here }
        service.saveSurvey(survey)
        val observation = Observation(service.masterData.species(SpeciesId(1004))!!).apply {
            location = here
            // The observation points to the survey by its local id only; the survey has no remote
            // id until the upload.
            this.survey = SurveyReference(survey.id!!, "", survey.type!!, FormType.NORMAL)
        }
        service.saveObservation(observation)

        val state = MutableStateFlow<State>(State.Idle.INSTANCE)
        // Only the observation id is passed, and the survey reaches the server through the
        // observation's reference.
        Uploader().start(app, listOf(observation.id!!), state)

        assertTrue(state.value is State.Idle)
        val uploaded = service.observations(listOf(observation.id!!)).single()
        assertTrue(uploaded.isSynchronized)
        val surveyId = service.survey(survey.id!!)!!.remoteId!!.value
        val sent = server.stored("/rest/v4/observations/${uploaded.remoteId!!.value}") as Map<*, *>
        // The observation on the server names the survey's new remote id, so the survey was
        // uploaded before it. The stored number is compared as a Long.
        assertEquals(surveyId.toLong(), sent["releve"])
    }

    @Test
    fun aServerErrorOutsideAnyObservationEndsTheRunInAnError() = runBlocking {
        // Port 0 lets the system pick a free port. Every path answers 500 with no body, since -1
        // means no response body.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        ServerAddress.base = "http://127.0.0.1:${failing.address.port}"
        val state = MutableStateFlow<State>(State.Idle.INSTANCE)
        try {
            // An empty id list still ends in Error, so the failing request is one the run makes
            // apart from the observation uploads.
            Uploader().start(ApplicationProvider.getApplicationContext(), emptyList(), state)
        } finally {
            failing.stop(0)
        }

        assertTrue(state.value is State.Error)
    }
}
