/*
 * Tests the species picker in its modes. The pick helper types a filter and clicks the first row.
 * From the observations list, a pick starts the observation editor, whose observation id is passed
 * back. In select mode, the picked species is returned. A name that matches no species, followed
 * by a group chip click, goes through the original-species screen and returns that screen's
 * species together with the typed name. The filter picker offers only the species ids it is given.
 */
package ch.elvinix.florapp.ui.activity.species

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.ui.common.view.WrapLayout
import ch.elvinix.florapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectSpeciesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Types [text] into the picker's filter and clicks the first row. */
    private fun pick(activity: Activity, text: String) {
        val list = activity.findViewById<ListView>(R.id.list)
        // The filter is typed only once the list has loaded.
        waitFor { list.adapter.count > 0 }
        activity.findViewById<FilterView>(R.id.filter).text = text
        // No wait follows the text change, so the first row must already match when the list is
        // laid out.
        shadowOf(list).populateItems()
        list.performItemClick(list.getChildAt(0), 0, 0)
    }

    @Test
    fun theListsAddButtonCreatesAnObservationOfThePickedSpecies() {
        val observations = Robolectric.buildActivity(ObservationsActivity::class.java, Intent(app, ObservationsActivity::class.java)).setup().get()
        observations.findViewById<android.view.View>(R.id.add).performClick()
        // The add button starts the picker with startActivity, not for a result.
        val picker = Robolectric.buildActivity(SelectSpeciesActivity::class.java, shadowOf(observations).nextStartedActivity).setup().get()

        pick(picker, "caltha")
        // Picking a species starts the observation editor for a result.
        val editor = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(ObservationActivity::class.java.name, editor.component!!.className)
        assertEquals("Caltha palustris L.", (editor.getSerializableExtra("species") as Species).name)

        // The editor's answer carries the new observation's id; the picker then finishes and
        // returns it.
        shadowOf(picker).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("observationId", ObservationId(42)))
        assertTrue(picker.isFinishing)
        assertEquals(ObservationId(42), SelectSpeciesActivity.observationId(shadowOf(picker).resultIntent))
    }

    @Test
    fun selectModeReturnsThePickedSpecies() {
        val picker = Robolectric.buildActivity(SelectSpeciesActivity::class.java,
            SelectSpeciesActivity.intent(app, SelectSpeciesActivity.UsageContext.OBSERVATION, null)).setup().get()
        pick(picker, "carex davalliana")
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Carex davalliana Sm.", SelectSpeciesActivity.species(shadowOf(picker).resultIntent).name)
    }

    @Test
    fun aNameNotInTheListIsKeptAsTheOriginalSpeciesOfTheGroupsRootSpecies() {
        val picker = Robolectric.buildActivity(SelectSpeciesActivity::class.java,
            SelectSpeciesActivity.intent(app, SelectSpeciesActivity.UsageContext.OBSERVATION, null)).setup().get()
        waitFor { picker.findViewById<ListView>(R.id.list).adapter.count > 0 }
        // A name that matches no species in the list.
        picker.findViewById<FilterView>(R.id.filter).text = "Zzyzx nova"
        // Clicking the first group chip while the filter holds an unknown name starts the
        // original-species screen for a result.
        picker.findViewById<WrapLayout>(R.id.species_groups).getChildAt(0).performClick()

        val request = shadowOf(picker).nextStartedActivityForResult.intent
        val define = Robolectric.buildActivity(OriginalSpeciesActivity::class.java, request).setup().get()
        // The species name shown on that screen is kept for comparison with the picker's result.
        val root = define.findViewById<TextView>(R.id.species_name).text.toString()
        define.findViewById<Button>(R.id.ok).performClick()
        // The original-species screen's result is relayed back to the picker.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, shadowOf(define).resultIntent)

        val result = shadowOf(picker).resultIntent
        assertEquals(root, SelectSpeciesActivity.species(result).name)
        assertEquals("Zzyzx nova", result.getStringExtra("originalSpecies"))
    }

    @Test
    fun theFilterPickerOffersOnlyTheGivenSpecies() {
        // The "speciesIds" int array restricts the picker to these two species.
        val intent = Intent(app, SelectFilterSpeciesActivity::class.java).putExtra("speciesIds", intArrayOf(1004, 1005))
        val picker = Robolectric.buildActivity(SelectFilterSpeciesActivity::class.java, intent).setup().get()
        // Exactly two entries, one for each id passed in.
        waitFor { picker.findViewById<ListView>(R.id.list).adapter.count == 2 }
        // isShown checks that the list itself is visible once it has loaded.
        assertTrue(picker.findViewById<ListView>(R.id.list).isShown)
        pick(picker, "carex")
        assertEquals("Carex davalliana Sm.", SelectFilterSpeciesActivity.species(shadowOf(picker).resultIntent).name)
    }
}
