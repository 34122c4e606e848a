/*
 * Tests the survey screen against the domain service and its storage. Every survey a test creates
 * is added to surveys and deleted in cleanUp. stored saves a named NORMAL survey and the given
 * number of observations of species 1005, each with one picture. edit clicks a field, fills the
 * fields of the dialog that opens and confirms it. Opening a survey starts a location screen
 * first; most tests consume that intent so that the next read of the started activity finds the
 * one they expect. The tests cover creation, time and field errors, habitat analysis, the soil and
 * substrate pickers, a GPS fix, read-only cover, duplication and deletion.
 */
package ch.elvinix.florapp.ui.activity.survey

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import ch.elvinix.florapp.infrastructure.location.fix
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.HabitatAnalyzer
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.ui.activity.habitatanalysis.HabitatAnalysisActivity
import ch.elvinix.florapp.ui.activity.main.MainActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.activity.surveyobservation.SurveyObservationActivity
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsActivity
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.waitFor
import org.junit.After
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
class SurveyTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DependencyProvider.domainService(app)
    /**
     * Every survey made during a test, including those the activity creates itself (mSurvey,
     * copies), must be added here, or it stays stored for later tests.
     */
    private val surveys = mutableListOf<Survey>()

    @After
    fun cleanUp() {
        surveys.forEach { service.deleteSurvey(it) }
        // The key is cleared so that each test starts with no stored value under it.
        Preferences.instance(app).preferences.edit().remove("last_survey_type").commit()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(SurveyActivity::class.java, intent).setup().get()

    private fun open(survey: Survey) = open(Intent(app, SurveyActivity::class.java).putExtra("surveyId", survey.id))

    /**
     * The survey is saved before its observations, so survey.reference points to a stored survey.
     */
    private fun stored(name: String, observations: Int = 0) = Survey(FormType.NORMAL).also { survey ->
        survey.name = name
        service.saveSurvey(survey)
        surveys += survey
        repeat(observations) {
            service.saveObservation(Observation(DependencyProvider.masterDataRepository(app).species(SpeciesId(1005))!!).apply {
                this.survey = survey.reference
                // Picture names are unique per index, "survey-test-0", "survey-test-1" and so on.
                addPicture(Picture("survey-test-$it", null, false))
            })
        }
    }

    /** Clicks the view, fills the dialog's fields and saves. */
    private fun edit(activity: Activity, viewId: Int, vararg fields: Pair<Int, String>) {
        activity.findViewById<View>(viewId).performClick()
        // Idling lets the dialog appear before getLatestDialog reads it.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // !! fails the test if the dialog lacks one of the given fields.
        fields.forEach { (id, text) -> dialog.findViewById<EditText>(id)!!.setText(text) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aSurveyIsCreatedFromTheMainScreenWithTypeSurfaceAndTwoLayerCoversAndListsTwoObservations() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.new_survey).performClick()
        val activity = open(shadowOf(main).nextStartedActivity)

        activity.findViewById<View>(R.id.type_group).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        ShadowLooper.idleMainLooper()
        // The text "25" is stored as the surface 25.0.
        edit(activity, R.id.surface_group, R.id.value to "25")
        edit(activity, R.id.tree_layer_group, R.id.height to "1200", R.id.cover to "40")
        edit(activity, R.id.herbaceous_layer_group, R.id.cover to "80")
        // The survey the activity created is tracked for cleanup.
        surveys += activity.mSurvey

        val survey = service.survey(activity.mSurvey.id!!)!!
        assertEquals(SurveyType.COVER_PERCENT, survey.type)
        assertEquals(25.0, survey.surface!!, 0.0)
        // The herbaceous layer height stays null because only its cover is entered.
        assertEquals(listOf(1200, 40, null, 80), listOf(survey.treeLayerHeight, survey.treeLayerCover,
            survey.herbaceousLayerHeight, survey.herbaceousLayerCover))
        // The stored cover of 40 is shown as "40%".
        assertEquals("40%", activity.findViewById<TextView>(R.id.tree_layer_cover).text.toString())

        // the map's position editor places it; then two observations join its list
        shadowOf(activity).nextStartedActivity // the location screen
        activity.findViewById<View>(R.id.map).performClick()
        val map = shadowOf(activity).nextStartedActivity
        // The test plays the position editor: it takes the survey from the intent, gives it a MAP
        // location and returns it under "survey".
        val placed = (map.getSerializableExtra("survey") as Survey).apply { location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.MAP) }
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, Intent().putExtra("survey", placed))
        activity.findViewById<View>(R.id.observations).performClick()
        val list = Robolectric.buildActivity(SurveyObservationsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        for (name in listOf("carex davalliana", "caltha")) {
            list.findViewById<View>(R.id.add).performClick()
            val pick = shadowOf(list).nextStartedActivity
            val picker = Robolectric.buildActivity(SelectSpeciesActivity::class.java, pick).setup().get()
            val rows = picker.findViewById<ListView>(R.id.list)
            waitFor { rows.adapter.count > 0 }
            picker.findViewById<FilterView>(R.id.filter).text = name
            shadowOf(rows).populateItems()
            rows.performItemClick(rows.getChildAt(0), 0, 0)
            // The picker's result is forwarded to the list, which then starts the survey
            // observation editor.
            shadowOf(list).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            val edit = shadowOf(list).nextStartedActivity
            val editor = Robolectric.buildActivity(SurveyObservationActivity::class.java, edit).setup().get()
            editor.findViewById<View>(R.id.save).performClick()
            // Saving ends the editor; its result is forwarded so that the list shows the new
            // observation.
            shadowOf(list).receiveResult(edit, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        }
        val rows = list.findViewById<ListView>(R.id.list)
        shadowOf(rows).populateItems()
        assertEquals(listOf("Caltha palustris L.", "Carex davalliana Sm."),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })
    }

    @Test
    fun aNewSurveyIsStoredWhenItOpens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.new_survey).performClick()
        val activity = open(shadowOf(main).nextStartedActivity)
        surveys += activity.mSurvey

        // The survey can be found in storage as soon as the screen has opened, before any edit.
        assertTrue(service.survey(activity.mSurvey.id!!) != null)
    }

    @Test
    fun aCorrectedTimeHidesTheTimeError() {
        // A start two days ahead (2 × 86,400,000 ms) lies in the future, which the time error
        // flags.
        val survey = stored("Alp").apply { start = Date(System.currentTimeMillis() + 2 * 86400000L) }
        service.saveSurvey(survey)
        val activity = open(survey)
        shadowOf(activity).nextStartedActivity // the location screen
        // Clicking observations checks the fields and shows the errors.
        activity.findViewById<View>(R.id.observations).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.time_error).visibility)

        activity.findViewById<View>(R.id.time_group).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The date is moved into the past.
        dialog.findViewById<DatePicker>(R.id.date)!!.updateDate(2020, 5, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        // The error hides after the correction without another click on observations.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.time_error).visibility)
    }

    @Test
    fun theHabitatAnalysisSetsTheSurveysHabitatType() {
        // The type is set after stored() has saved the survey, so it is saved again on the next
        // line.
        val survey = stored("Ried", observations = 1).apply { type = SurveyType.BASIC_SPECIES_LIST }
        service.saveSurvey(survey)
        val activity = open(survey)
        shadowOf(activity).nextStartedActivity // the location screen
        activity.findViewById<View>(R.id.habitat_analysis).performClick()
        val analysisIntent = shadowOf(activity).nextStartedActivity

        val analysis = Robolectric.buildActivity(HabitatAnalysisActivity::class.java, analysisIntent).setup().get()
        val list = analysis.findViewById<ListView>(R.id.list)
        // The first habitat is kept so that its baseValue can be compared with the survey
        // afterwards.
        val habitat = list.adapter.getItem(0) as HabitatAnalyzer.Habitat
        shadowOf(list).performItemClick(0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The analysis result is forwarded to the survey screen, which stores the habitat type.
        shadowOf(activity).receiveResult(analysisIntent, Activity.RESULT_OK, shadowOf(analysis).resultIntent)

        assertEquals(habitat.baseValue, service.survey(survey.id!!)!!.habitatType)
    }

    @Test
    fun aSoilTypeAndASubstrateArePickedIntoTheSurvey() {
        val survey = stored("Wald")
        val activity = open(survey)
        shadowOf(activity).nextStartedActivity // the location screen
        // Opens the picker named in the started intent, clicks its first row, forwards the result
        // to the survey screen and returns the extra stored under key.
        fun pick(viewId: Int, key: String): Any? {
            activity.findViewById<View>(viewId).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val picker = Robolectric.buildActivity(type, intent).setup().get()
            val list = picker.findViewById<ListView>(R.id.list)
            waitFor { list.adapter.count > 0 }
            shadowOf(list).performItemClick(0)
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
            return shadowOf(picker).resultIntent.getSerializableExtra(key)
        }

        val soilType = pick(R.id.soil_type_group, "soilType")
        val substrate = pick(R.id.substrate_group1, "substrate")

        val stored = service.survey(survey.id!!)!!
        assertEquals(listOf(soilType, substrate), listOf(stored.soilType, stored.substrate))
        // Both values must be non-null, so the equality above cannot pass with null on both sides.
        assertTrue(soilType != null && substrate != null)
    }

    @Test
    fun aTrackedLocationIsFixedIntoTheSurvey() {
        // The permission is granted and GPS enabled so that the activity's location tracking
        // receives the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val survey = stored("Quelle")
        val activity = open(survey)
        // The location screen is answered with RESULT_OK and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, null)

        locationManager.simulateLocation(fix(46.95, 7.44, 2000))
        ShadowLooper.idleMainLooper()
        // The fix button writes the tracked position into the survey as a GPS location.
        activity.findViewById<View>(R.id.fix).performClick()

        val location = service.survey(survey.id!!)!!.location!!
        assertEquals(listOf(46.95, 7.44), listOf(location.latitude, location.longitude))
        assertEquals(LocationSource.GPS, location.source)
    }

    @Test
    fun aSynchronizedSurveysCoverCannotBeClicked() {
        val survey = stored("Grat").apply { isSynchronized = true }
        service.saveSurvey(survey)
        val activity = open(survey)
        // A synchronized survey's cover group does not accept clicks.
        assertFalse(activity.findViewById<View>(R.id.cover_group).isClickable)
        // a normal form hides the lichens' dbh row, and its value with it
        assertFalse(activity.findViewById<View>(R.id.dbh).isShown)
        assertTrue(activity.findViewById<View>(R.id.cover).isShown)
    }

    @Test
    fun aDuplicateTakesTheTypeTheSurfaceAndTheSpecies() {
        val survey = stored("Hang", observations = 1).apply { type = SurveyType.COVER_PERCENT; surface = 16.0 }
        service.saveSurvey(survey)
        val activity = open(survey)

        shadowOf(activity).clickMenuItem(R.id.duplicate)
        val copy = service.survey(activity.mSurvey.id!!)!!
        surveys += copy

        assertTrue(copy.id != survey.id)
        assertEquals(listOf(SurveyType.COVER_PERCENT, 16.0), listOf(copy.type, copy.surface))
        // The copy holds an observation of the same species, 1005.
        assertEquals(listOf(1005), service.observations(copy.id!!).map { it.species.id.value })
    }

    @Test
    fun deletingTheSurveyDeletesItsObservationsAndPictures() {
        val survey = stored("Moor", observations = 2)
        // A file is written for each picture so the test can later check that deletion removed it.
        val pictures = service.observations(survey.id!!).flatMap { it.pictures }
            .map { DependencyProvider.picturesRepository(app).pictureFile(it).apply { writeText("jpeg") } }
        val activity = open(survey)

        shadowOf(activity).clickMenuItem(R.id.delete)
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        // Result code 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(activity).resultCode)
        assertNull(service.survey(survey.id!!))
        assertTrue(service.observations(survey.id!!).isEmpty())
        // Both picture files existed, so the check on the next line has something to prove.
        assertEquals(2, pictures.size)
        assertFalse(pictures.any { it.exists() })
    }

    @Test
    fun theObservationsWithMissingFieldsShowTheErrorsAndOpenNothing() {
        val survey = stored("Weide")
        val activity = open(survey)
        shadowOf(activity).nextStartedActivity // the location screen

        activity.findViewById<View>(R.id.observations).performClick()

        for (id in listOf(R.id.type_error, R.id.surface_error, R.id.location_error)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.time_error).visibility)
        // The location screen's intent was consumed earlier, so null means the observations click
        // started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The survey's type is still unset in storage.
        assertNull(service.survey(survey.id!!)!!.type)
    }
}
