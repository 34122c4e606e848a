/*
 * Robolectric tests of the synchronize screen against the server of a StandInServerRule. A login
 * is simulated by storing tokens issued by that server and a UserInfo in Preferences. Observations
 * and surveys are saved through the domain service. The screen fills its list asynchronously, so
 * each test polls with waitFor before selecting all rows and pressing synchronize. Robolectric
 * only records started services, so a test builds ObservationsUploaderService from the recorded
 * intent and runs startCommand itself. cleanUp empties both tables and clears preferences after
 * every test, because the database and preferences are shared between tests.
 */
package ch.elvinix.florapp.ui.activity.synchronize

import android.app.Application
import android.view.View
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.StandInServerRule
import ch.elvinix.florapp.clearPreferences
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.net.service.ObservationsUploaderService
import ch.elvinix.florapp.net.user.AuthorizationTokens
import ch.elvinix.florapp.net.user.UserInfo
import ch.elvinix.florapp.ui.activity.main.MainActivity
import ch.elvinix.florapp.ui.activity.oauthlogin.OAuthLoginActivity
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SynchronizeTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun cleanUp() {
        // Raw SQL clears the stored rows so that each test's list counts start from zero.
        DependencyProvider.domainService(app).observationsRepository.provider.database.execute("delete from observations")
        DependencyProvider.domainService(app).observationsRepository.provider.database.execute("delete from surveys")
        clearPreferences()
    }

    @Test
    fun synchronizeUploadsTheSelectedObservation() {
        // The two issued tokens are passed to AuthorizationTokens in the order the server returns
        // them.
        val tokens = standIn.server.issueTokens("anna")
        Preferences.instance(app).authorizationTokens = AuthorizationTokens(tokens[0], tokens[1])
        Preferences.instance(app).userInfo = UserInfo(PersonId(500), ProjectId(1), "anna", "anna@example.org")
        val service = DependencyProvider.domainService(app)
        val observation = Observation(service.masterData.species(SpeciesId(1004))!!).apply {
            location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        }
        service.saveObservation(observation)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.synchronize).performClick()
        // The screen is built from the intent that MainActivity started, so the button's
        // navigation is exercised as well.
        val screen = Robolectric.buildActivity(SynchronizeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = { screen.findViewById<ListView>(R.id.list) }
        // The safe calls allow for the list or its adapter not being ready yet while waitFor
        // polls.
        waitFor { list()?.adapter?.count == 1 }
        screen.findViewById<View>(R.id.select_all).performClick()
        screen.findViewById<View>(R.id.synchronize).performClick()
        // Flags 0 and start id 1; this runs the upload that the synchronize click only requested.
        Robolectric.buildService(ObservationsUploaderService::class.java, shadowOf(app).nextStartedService).create()
            .startCommand(0, 1)
        // The list becomes empty once the upload has marked the observation synchronized.
        waitFor { list().adapter.count == 0 }

        val uploaded = service.observations(listOf(observation.id!!)).single()
        assertTrue(uploaded.isSynchronized)
        // The server must hold the uploaded observation under the remote id that the upload stored
        // locally.
        assertNotNull(standIn.server.stored("/rest/v4/observations/${uploaded.remoteId!!.value}"))
    }

    @Test
    fun bothObservationsOfASurveyLeaveTheListOnceUploaded() {
        val tokens = standIn.server.issueTokens("anna")
        Preferences.instance(app).authorizationTokens = AuthorizationTokens(tokens[0], tokens[1])
        Preferences.instance(app).userInfo = UserInfo(PersonId(500), ProjectId(1), "anna", "anna@example.org")
        val service = DependencyProvider.domainService(app)
        val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        val survey = Survey(FormType.NORMAL).apply { type = SurveyType.COVER_PERCENT; surface = 25.0; location = here }
        service.saveSurvey(survey)
        for (species in listOf(1004, 1005)) {
            service.saveObservation(Observation(service.masterData.species(SpeciesId(species))!!).apply { location = here; this.survey = survey.reference })
        }

        val screen = Robolectric.buildActivity(SynchronizeActivity::class.java).setup().get()
        val list = { screen.findViewById<ListView>(R.id.list) }
        // Both observations of the survey must be listed before the test selects all rows.
        waitFor { list()?.adapter?.count == 2 }
        screen.findViewById<View>(R.id.select_all).performClick()
        screen.findViewById<View>(R.id.synchronize).performClick()
        Robolectric.buildService(ObservationsUploaderService::class.java, shadowOf(app).nextStartedService).create()
            .startCommand(0, 1)
        waitFor { list().adapter.count == 0 }

        // Uploading the survey's observations must also mark the survey itself synchronized.
        assertTrue(service.survey(survey.id!!)!!.isSynchronized)
        assertTrue(service.observations(survey.id!!).all { it.isSynchronized })
    }

    @Test
    fun loggedOutTheSynchronisationAsksForTheLoginFirst() {
        val service = DependencyProvider.domainService(app)
        // No tokens are stored here, so the user counts as logged out.
        service.saveObservation(Observation(service.masterData.species(SpeciesId(1004))!!))
        val screen = Robolectric.buildActivity(SynchronizeActivity::class.java).setup().get()
        waitFor { screen.findViewById<ListView>(R.id.list)?.adapter?.count == 1 }
        screen.findViewById<View>(R.id.select_all).performClick()
        screen.findViewById<View>(R.id.synchronize).performClick()
        // Synchronize must open the login screen for a result and must not start the uploader.
        assertEquals(OAuthLoginActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
        assertNull(shadowOf(app).nextStartedService)
    }
}
