/*
 * Robolectric tests that drive the observation editor (SurveyObservationActivity) and the
 * observation list (SurveyObservationsActivity) against the real domain service from
 * DependencyProvider. Each test stores a survey and observations through that service and builds
 * an activity from an intent that carries an id. It then clicks views, dialog items or menu
 * entries and reads the stored result back from the service. The main looper is idled after clicks
 * that open dialogs, so getLatestDialog sees them. The list test changes settings kept in
 * Preferences and restores them in a finally block, because they outlast the test.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.activity.survey.SurveyActivity
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsActivity
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SurveyObservationsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DependencyProvider.domainService(app)

    /**
     * Saves the survey before returning it, so it has the id and reference the intents and
     * assertions use; a caller that changes fields afterwards must save again.
     */
    private fun survey() = Survey(FormType.NORMAL).apply { name = "Ried"; type = SurveyType.BRAUN_BLANQUET }
        .also { service.saveSurvey(it) }

    /**
     * The !! makes a test fail at once if the id is absent from the master data.
     */
    private fun species(id: Int) = DependencyProvider.masterDataRepository(app).species(SpeciesId(id))!!

    @Test
    fun theDominanceChosenForAnObservationIsSaved() {
        val survey = survey()
        val observation = Observation(species(1004)).apply {
            this.survey = survey.reference
            surveyType = SurveyType.BRAUN_BLANQUET
        }
        service.saveObservation(observation)

        // setup() runs the editor's lifecycle up to resumed before any view is clicked.
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.intent(app, observation.id)).setup().get()
        editor.findViewById<View>(R.id.dominance_group).performClick()
        // Lets the dominance dialog opened by the click be shown before getLatestDialog reads it.
        ShadowLooper.idleMainLooper()
        val dominances = SurveyType.braunBlanquetDominanceValues
        // The clicked position is the index of THREE in braunBlanquetDominanceValues; the test
        // relies on the dialog listing those values in that order.
        val index = dominances.indexOf(Dominance.THREE)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        ShadowLooper.idleMainLooper()
        editor.findViewById<View>(R.id.save).performClick()

        // Reloading the observation checks what was stored, not what the editor holds.
        assertEquals(Dominance.THREE, service.observation(observation.id!!)!!.dominance)
    }

    @Test
    fun aSynchronizedObservationsRowsCannotBeClicked() {
        val observation = Observation(species(1004)).apply { survey = survey().reference; isSynchronized = true }
        service.saveObservation(observation)
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.intent(app, observation.id)).setup().get()

        // For a synchronized observation, the comment row must not be clickable and its select
        // indicator must be gone.
        assertFalse(editor.findViewById<View>(R.id.comment_group).isClickable)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.select_comment).visibility)
    }

    @Test
    fun anObservationAddedDaysAfterTheSurveyStartedCanBeMarkedAsRecordedAfterwards() {
        // Moves the start two days back (2 × 86,400,000 ms); the survey is then saved again to
        // store the new start.
        val survey = survey().apply { start = Date(System.currentTimeMillis() - 2 * 86400000L) }
        service.saveSurvey(survey)
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.createIntent(app, survey.id, species(1004), null)).setup().get()
        editor.findViewById<View>(R.id.save).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()

        // single() also fails unless exactly one observation was stored for the survey.
        assertTrue(service.observations(survey.id!!).single().isPostRecording)
    }

    @Test
    fun aNewSpeciesListObservationShowsNoAbundanceOrUnitErrorBeforeItsSave() {
        val survey = survey().apply { type = SurveyType.EXTENDED_SPECIES_LIST }.also { service.saveSurvey(it) }
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.createIntent(app, survey.id, species(1004), null)).setup().get()
        // For a fresh, unsaved species-list observation, both the abundance and the unit error
        // views must be hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.abundance_error, R.id.unit_error).map { editor.findViewById<View>(it).visibility })
    }

    @Test
    fun theListSettingsHideTheDominance() {
        val survey = survey()
        service.saveObservation(Observation(species(1004)).apply {
            this.survey = survey.reference
            surveyType = SurveyType.BRAUN_BLANQUET
            dominance = Dominance.THREE
        })
        val list = Robolectric.buildActivity(SurveyObservationsActivity::class.java,
            Intent(app, SurveyObservationsActivity::class.java).putExtra("surveyId", survey.id)).setup().get()
        val rows = list.findViewById<ListView>(R.id.list)
        // Repopulates the ListView's rows through its shadow before each read, so the first row
        // reflects the current settings.
        fun dominance() = rows.also { shadowOf(it).populateItems() }.getChildAt(0).findViewById<View>(R.id.dominance_value).visibility
        assertEquals(View.VISIBLE, dominance())

        shadowOf(list).clickMenuItem(R.id.settings)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 3 is toggled and the positive button confirms; the assertion below expects this
        // to hide the dominance value.
        dialog.listView.performItemClick(null, 3, 3)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        try {
            assertEquals(View.GONE, dominance())
        } finally {
            // Resets all six flags to true so that later tests do not start with the dominance
            // hidden.
            Preferences.instance(app).setSurveyObservationsSettings(SurveyObservationsSettings(true, true, true, true, true, true))
        }
    }


    @Test
    fun anOriginalSpeciesPickedWithTheSpeciesOutlivesAReturnFromTheSurvey() {
        val observation = Observation(species(1004)).apply { survey = survey().reference }
        service.saveObservation(observation)
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.intent(app, observation.id)).setup().get()
        // The species picker is answered through its result launcher with a new species and an
        // original species string.
        editor.selectSpeciesAction.launch(Intent(editor, SelectSpeciesActivity::class.java))
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("species", species(1005)).putExtra("originalSpecies", "Carex"))
        // The survey editor is then opened and cancelled; the original species picked before must
        // still be saved afterwards.
        editor.editSurveyAction.launch(Intent(editor, SurveyActivity::class.java))
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        editor.findViewById<View>(R.id.save).performClick()

        assertEquals("Carex", service.observation(observation.id!!)!!.originalSpecies)
    }
    @Test
    fun aDeletedObservationLeavesTheSurvey() {
        val observation = Observation(species(1004)).apply { survey = survey().reference }
        service.saveObservation(observation)
        val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java,
            SurveyObservationActivity.intent(app, observation.id)).setup().get()
        shadowOf(editor).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // 1 is the value of Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(editor).resultCode)
        assertNull(service.observation(observation.id!!))
    }
}
