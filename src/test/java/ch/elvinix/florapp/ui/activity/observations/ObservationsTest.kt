/*
 * Tests the list of saved observations. Observations are saved through the domain service before
 * the activity is built, and the rows are read by laying out the ListView and collecting each
 * row's name text. The tests cover opening the list from the main screen, the text filter, the
 * blink animation that only a row added after the first filling gets, and the menu's sort and
 * species-group filter, whose group label can be closed again.
 */
package ch.elvinix.florapp.ui.activity.observations

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.clearPreferences
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.ui.activity.main.MainActivity
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ObservationsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The species is looked up by id in the master data, and !! fails the test at once if the id
     * is unknown. The observation is saved before any activity is built, so the list's first load
     * already contains it; it is returned so the caller can pass its id on.
     */
    private fun save(speciesId: Int): Observation {
        val species = DependencyProvider.masterDataRepository(app).species(SpeciesId(speciesId))!!
        return Observation(species).also { DependencyProvider.domainService(app).saveObservation(it) }
    }

    private fun names(activity: ObservationsActivity): List<String> {
        val list = activity.findViewById<ListView>(R.id.list)
        // populateItems lays out the ListView so that its child rows exist; without this call
        // childCount stays zero.
        shadowOf(list).populateItems()
        // Only laid-out children are read. For the few rows these tests save, that is the whole
        // list.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    @Test
    fun theMainScreenOpensTheListOfSavedObservations() {
        save(1004)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.observations).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val list = Robolectric.buildActivity(ObservationsActivity::class.java, intent).setup().get()
        // The list loads asynchronously, so the test polls until a row appears.
        waitFor { names(list).isNotEmpty() }
        assertEquals(listOf("Caltha palustris L."), names(list))
    }

    @Test
    fun theTextFilterKeepsTheMatchingObservations() {
        save(1004)
        save(1005)
        val list = Robolectric.buildActivity(ObservationsActivity::class.java, Intent(app, ObservationsActivity::class.java)).setup().get()
        waitFor { names(list).size == 2 }
        // The lower-case "carex" still keeps "Carex davalliana Sm.", so the filter ignores case.
        list.findViewById<FilterView>(R.id.filter).text = "carex"
        waitFor { names(list).size == 1 }
        assertEquals(listOf("Carex davalliana Sm."), names(list))
    }

    @Test
    fun onlyARowAddedAfterTheFirstFillingBlinks() {
        // frames only as the clock moves: a started blink stays on its row
        ShadowChoreographer.setPaused(true)
        save(1004)
        save(1005)
        val list = Robolectric.buildActivity(ObservationsActivity::class.java, Intent(app, ObservationsActivity::class.java)).setup().get()
        waitFor { names(list).size == 2 }
        val rows = list.findViewById<ListView>(R.id.list)
        // Neither row of the first filling carries an animation: the first load does not blink.
        assertEquals(listOf(null, null), (0 until rows.childCount).map { rows.getChildAt(it).animation })

        // later, the add button's screen answers with a new observation
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val added = save(1004)
        list.findViewById<android.view.View>(R.id.add).performClick()
        // The add screen's answer carries the new observation's id under "observation". The list
        // reloads and marks that row.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("observation", added.id))
        waitFor { names(list).size == 3 }
        // Of the three rows, exactly one carries an animation: the one just added.
        assertEquals(1, (0 until rows.childCount).count { rows.getChildAt(it).animation != null })
    }

    @Test
    fun theMenuSortsTheListAndNarrowsItToASpeciesGroup() {
        save(1005)
        save(2001)
        save(1004)
        val list = Robolectric.buildActivity(ObservationsActivity::class.java, Intent(app, ObservationsActivity::class.java)).setup().get()
        waitFor { names(list).size == 3 }
        // They are saved in the order 1005, 2001, 1004, but sorting by name must give Caltha, then
        // Carex, then Hylocomium.
        shadowOf(list).clickMenuItem(R.id.sort_by_name)
        waitFor { names(list) == listOf("Caltha palustris L.", "Carex davalliana Sm.", "Hylocomium splendens (Hedw.) Schimp.") }

        shadowOf(list).clickMenuItem(R.id.group_filter)
        // The group dialog goes through the support fragment manager, so pending transactions are
        // run before getLatestDialog can find it.
        list.supportFragmentManager.executePendingTransactions()
        val groups = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The position of "Mosses" is looked up in the adapter, not hard-coded, so a change in the
        // group order does not break the test.
        val mosses = (0 until groups.adapter.count).first { groups.adapter.getItem(it) == "Mosses" }
        // Of the three species saved, only 2001 (Hylocomium) is a moss, so a single row remains.
        groups.performItemClick(groups.adapter.getView(mosses, null, groups), mosses, 0)
        waitFor { names(list) == listOf("Hylocomium splendens (Hedw.) Schimp.") }
        assertEquals("Mosses", list.findViewById<TextView>(R.id.group_filter_name).text.toString())

        // Closing the group label removes the group filter, and all three rows return.
        list.findViewById<android.view.View>(R.id.group_filter_close).performClick()
        waitFor { names(list).size == 3 }
        // The shared preferences are cleared at the end of this test; the other tests in this
        // class do not call this.
        clearPreferences()
    }
}
