/*
 * Exercises the observation editor with Robolectric against the app's domain service and master
 * data. Tests create, edit, delete and duplicate observations, refuse a save without a location,
 * and hide rows by species. They also take a GPS fix and fill habitat, structure, tree, picture
 * and identification fields. Most started screens are never run: the test reads the intent each
 * click started from the shadow activity and answers it with receiveResult, building the activity
 * only where its own list or filter is needed. Each saved observation's id goes into saved, and
 * deleteRows removes those rows after the test.
 */
package ch.elvinix.florapp.ui.activity.observation

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import ch.elvinix.florapp.ui.activity.habitats.SelectHabitatActivity
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date

/** The observation editor: create, edit, delete an observation, and a save that is refused. */
@RunWith(RobolectricTestRunner::class)
class ObservationActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DependencyProvider.domainService(app)
    private val species = DependencyProvider.masterDataRepository(app).species(SpeciesId(1004))!!
    /**
     * A map-sourced location, set wherever a test needs a save to pass the location check.
     */
    private val location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.MAP)
    /**
     * Ids of observations written by a test, collected so deleteRows can remove them afterwards.
     */
    private val saved = ArrayList<ObservationId>()

    @After
    fun deleteRows() {
        // For each recorded id, the picture rows keyed by that observation are deleted before the
        // observation row itself; ids never recorded are left alone.
        val database = service.observationsRepository.provider.database
        saved.forEach {
            database.execute("delete from pictures where observation = :id", Param(it.value, "id"))
            database.execute("delete from observations where id = :id", Param(it.value, "id"))
        }
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(ObservationActivity::class.java, intent).setup().get()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs queued main-looper work, so a dialog or started activity caused by the click exists
        // before the test looks for it.
        ShadowLooper.idleMainLooper()
    }

    /** Types [text] into the open text dialog and saves it. */
    private fun enter(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.value)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Asserts the editor ended with RESULT_OK and takes the id from its result; adding it to saved
     * is what lets deleteRows clean it up.
     */
    private fun savedId(activity: Activity): ObservationId {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return (shadowOf(activity).resultIntent.getSerializableExtra("observationId") as ObservationId).also { saved += it }
    }

    @Test
    fun anObservationIsCreatedThroughTheSpeciesPickerWithTwoDialogsAndAPickerAndSaved() {
        val speciesPicker = Robolectric.buildActivity(SelectSpeciesActivity::class.java,
            SelectSpeciesActivity.createObservationIntent(app, null)).setup().get()
        val rows = speciesPicker.findViewById<ListView>(R.id.list)
        waitFor { rows.adapter.count > 0 }
        // After filtering, the first row must be the fixture's species, as the species.id
        // assertion below checks.
        speciesPicker.findViewById<FilterView>(R.id.filter).text = "caltha"
        shadowOf(rows).populateItems()
        rows.performItemClick(rows.getChildAt(0), 0, 0)
        // The picker starts the editor for a result; this intent opens the editor here and later
        // returns the editor's result to the picker.
        val editor = shadowOf(speciesPicker).nextStartedActivityForResult.intent
        val activity = open(editor)
        // Opening without a location first starts the location screen; taking that intent off the
        // queue lets the next read return the map.
        shadowOf(activity).nextStartedActivity // the location screen
        click(activity, R.id.show_map)
        val map = shadowOf(activity).nextStartedActivity
        assertEquals("ch.elvinix.florapp.ui.activity.map.MapActivity", map.component!!.className)
        // The map answers with the observation it was sent, now carrying the location.
        val located = (map.getSerializableExtra("observation") as Observation).also { it.location = location }
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, Intent().putExtra("observation", located))
        click(activity, R.id.comment_group)
        enter("by the brook")
        click(activity, R.id.determiner_group)
        enter("A. Muster")
        click(activity, R.id.habitat_group)
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(SelectHabitatActivity::class.java.name, picker.component!!.className)
        val habitat = DependencyProvider.masterDataRepository(app).habitatData.hostsList.first()
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("habitat", habitat))
        // The save succeeds only because the map result gave the observation a location.
        click(activity, R.id.save)

        val observation = service.observation(savedId(activity))!!
        // Handing the editor's result back lets the picker report the new id through its own
        // result.
        shadowOf(speciesPicker).receiveResult(editor, Activity.RESULT_OK, shadowOf(activity).resultIntent)
        assertEquals(observation.id, SelectSpeciesActivity.observationId(shadowOf(speciesPicker).resultIntent))
        assertEquals(species.id, observation.species.id)
        assertEquals("by the brook", observation.comment)
        assertEquals("A. Muster", observation.determiner)
        assertEquals(habitat.id, observation.habitat?.id)
        assertEquals(location.latitude, observation.location!!.latitude, 1e-9)
    }

    @Test
    fun aStoredObservationIsEditedThenDeleted() {
        val stored = Observation(species).also { it.location = location }.also { service.saveObservation(it) }
        saved += stored.id!!
        // getShowIntent opens an existing observation by its id.
        val edit = open(ObservationActivity.getShowIntent(app, stored.id!!, null))
        click(edit, R.id.locality_description_group)
        enter("north slope")
        click(edit, R.id.save)
        assertEquals(stored.id, savedId(edit))
        // The value is read back from the service, so the edit reached the store and not just the
        // screen.
        assertEquals("north slope", service.observation(stored.id!!)!!.localityDescription)

        val delete = open(ObservationActivity.getShowIntent(app, stored.id!!, null))
        shadowOf(delete).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(delete.isFinishing)
        assertNull(service.observation(stored.id!!))
    }

    @Test
    fun aSaveWithoutLocationShowsTheErrorDialogAndStoresNothing() {
        // The count taken first lets the last check show that the refused save wrote nothing.
        val before = service.observations(false).size
        // Opened with a null location; the error line starts hidden and appears only once a save
        // is tried.
        val activity = open(ObservationActivity.getCreateIntent(app, species, null, Date(), null, listOf(), false))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.location_error).visibility)
        click(activity, R.id.save)
        assertEquals(app.getString(R.string.observation_location_error), activity.findViewById<TextView>(R.id.location_error).text.toString())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.observation_error_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.location_error).visibility)
        assertEquals(before, service.observations(false).size)
        // The editor stays open after the refused save instead of finishing.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aStoredPlantsObservationShowsNoAccompanyingTreesNorTheLichensOnMoss() {
        val stored = Observation(species).also { it.location = location }.also { service.saveObservation(it) }
        saved += stored.id!!
        val activity = open(ObservationActivity.getShowIntent(app, stored.id!!, null))
        // For the fixture's species the accompanying trees and on-moss rows are hidden, while the
        // comment row stays shown.
        assertTrue(!activity.findViewById<View>(R.id.accompanying_trees_fragment).isShown)
        assertTrue(!activity.findViewById<View>(R.id.on_moss).isShown)
        // a hidden row hides its value and its copy button with it
        assertTrue(!activity.findViewById<View>(R.id.substrate_description).isShown)
        assertTrue(!activity.findViewById<View>(R.id.copy_substrate_description).isShown)
        assertTrue(activity.findViewById<View>(R.id.comment).isShown)
    }

    @Test
    fun aDuplicateKeepsTheLocationAndTakesTheSpeciesPicked() {
        val stored = Observation(species).also { it.location = location }.also { service.saveObservation(it) }
        saved += stored.id!!
        val activity = open(ObservationActivity.getShowIntent(app, stored.id!!, null))
        // Duplicate first asks for confirmation, then starts the species picker; the picked
        // species goes into a copy that opens through the next started intent.
        shadowOf(activity).clickMenuItem(R.id.duplicate)
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals("ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity", picker.component!!.className)
        val other = DependencyProvider.masterDataRepository(app).species(SpeciesId(1005))!!
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("species", other))

        val copyIntent = shadowOf(activity).nextStartedActivity
        val copy = open(copyIntent)
        // The copy saves without a location being picked, because it keeps the original's
        // location, as checked below.
        click(copy, R.id.save)
        val copyId = savedId(copy)
        val duplicate = service.observation(copyId)!!
        assertEquals(other.id, duplicate.species.id)
        assertEquals(location.latitude, duplicate.location!!.latitude, 1e-9)
        // Once the copy reports success, the original editor finishes and sets "duplicated" in its
        // own result.
        shadowOf(activity).receiveResult(copyIntent, Activity.RESULT_OK, shadowOf(copy).resultIntent)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("duplicated", false))
    }

    @Test
    fun aRowOfTheObservationsListOpensTheEditor() {
        // Saved without a location; the list still shows it as its one row, and tapping that row
        // starts the editor with its id.
        val stored = Observation(species).also { service.saveObservation(it) }
        saved += stored.id!!
        val list = Robolectric.buildActivity(ObservationsActivity::class.java, Intent(app, ObservationsActivity::class.java)).setup().get()
        val view = list.findViewById<ListView>(R.id.list)
        waitFor { view.adapter.count == 1 }
        shadowOf(view).performItemClick(0)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(ObservationActivity::class.java.name, intent.component!!.className)
        assertEquals(stored.id, intent.getSerializableExtra("observationId"))
    }

    @Test
    fun aTrackedFixBecomesTheLocation() {
        // With the location permission granted, the editor goes straight to the enable-location
        // screen.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = open(ObservationActivity.getCreateIntent(app, species, null, Date(), null, listOf(), false))
        val enable = shadowOf(activity).nextStartedActivity
        assertEquals(EnableLocationActivity::class.java.name, enable.component!!.className)
        // Answering that screen with OK lets the editor receive the simulated fix below.
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null)
        val fix = Location(LocationManager.GPS_PROVIDER).also { it.latitude = 46.9; it.longitude = 7.4; it.accuracy = 4f; it.time = 1000 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        ShadowLooper.idleMainLooper()
        click(activity, R.id.fix)
        // Taking the fix hides its button, and the saved latitude 46.9 can only come from this
        // fix, since the intent carried no location.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fix).visibility)
        click(activity, R.id.save)
        assertEquals(46.9, service.observation(savedId(activity))!!.location!!.latitude, 1e-9)
    }

    @Test
    fun theLandscapeStructureAndMicrohabitatPickersFillTheirOwnFields() {
        val masterData = DependencyProvider.masterDataRepository(app)
        val activity = open(ObservationActivity.getCreateIntent(app, species, null, Date(), location, listOf(), false))
        val structure = masterData.landscapeStructureData.hostsList.first()
        val microHabitat = masterData.microHabitatData.hostsList.first()
        // Each pair holds the group to tap and the extra name and value its picker would send
        // back, so one loop answers both pickers.
        for ((group, extra) in listOf(R.id.landscape_structure_group to ("landscapeStructure" to structure),
                R.id.micro_habitat_group to ("microHabitat" to microHabitat))) {
            click(activity, group)
            val picker = shadowOf(activity).nextStartedActivity
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(extra.first, extra.second))
        }
        // mObservation holds the picked values before any save.
        assertEquals(structure.id, activity.mObservation.landscapeStructure?.id)
        assertEquals(microHabitat.id, activity.mObservation.microHabitat?.id)
    }

    @Test
    fun aMushroomsAccompanyingTreeIsPickedAndSaved() {
        // Species 4001 is the one the test uses as a mushroom, whose editor offers accompanying
        // trees.
        val mushroom = DependencyProvider.masterDataRepository(app).species(SpeciesId(4001))!!
        val activity = open(ObservationActivity.getCreateIntent(app, mushroom, null, Date(), location, listOf(), false))
        click(activity, R.id.accompanying_tree_group1)
        val pickerIntent = shadowOf(activity).nextStartedActivity
        // The tree picker is built from the started intent so its real list and filter are used.
        val picker = Robolectric.buildActivity(SelectAccompanyingTreeActivity::class.java, pickerIntent).setup().get()
        val list = picker.findViewById<ListView>(R.id.list)
        // The loaded list must show several trees first, so the later count of one comes from the
        // filter.
        waitFor { list.adapter.count > 1 }
        picker.findViewById<FilterView>(R.id.filter).text = "picea"
        waitFor { list.adapter.count == 1 }
        shadowOf(list).performItemClick(0)
        // The picker's own result code and intent go back to the editor unchanged.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        click(activity, R.id.save)
        assertEquals(listOf("Picea abies"), service.observation(savedId(activity))!!.accompanyingTrees.map { it.name })
    }

    @Test
    fun aPictureAddedThroughThePicturesViewIsSaved() {
        val activity = open(ObservationActivity.getCreateIntent(app, species, null, Date(), location, listOf(), false))
        click(activity, R.id.pictures_view_add_picture)
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser's answer carries this file under the "file" extra.
        val file = File(activity.filesDir, "picked.jpg").apply { writeText("jpeg") }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("file", file))
        // one thumbnail and the add button
        assertEquals(2, activity.findViewById<ViewGroup>(R.id.pictures_view_container).childCount)
        click(activity, R.id.save)
        val pictures = service.observation(savedId(activity))!!.pictures
        assertEquals(1, pictures.size)
        // pictureFile resolves where the repository keeps the saved picture, which must exist
        // after the save.
        assertTrue(DependencyProvider.picturesRepository(app).pictureFile(pictures[0]).exists())
    }

    @Test
    fun identifyingTheSameSpeciesKeepsTheOriginalName() {
        // The editor is opened with "Caltha sp." as the original name.
        val activity = open(ObservationActivity.getCreateIntent(app, species, "Caltha sp.", Date(), location, listOf(), false))
        click(activity, R.id.identify)
        val identification = shadowOf(activity).nextStartedActivity
        assertEquals(IdentificationActivity::class.java.name, identification.component!!.className)
        // the species comes back as a copy, as it does through a parcel
        val copy = ObjectInputStream(ByteArrayInputStream(ByteArrayOutputStream().also {
            ObjectOutputStream(it).use { out -> out.writeObject(species) } }.toByteArray())).readObject()
        shadowOf(activity).receiveResult(identification, Activity.RESULT_OK, Intent().putExtra("species", copy as Species))
        assertEquals("Caltha sp.", activity.mObservation.originalSpecies)
    }
}
