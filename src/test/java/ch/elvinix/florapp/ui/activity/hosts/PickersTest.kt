/*
 * Tests the list pickers with one shared helper. Each picker is started, its list is filtered down
 * to a single row, that row is tapped, and the serializable extra under the given key is returned
 * for checking. One test covers the host, tree and identification book pickers. The other covers
 * the habitat, habitat type, micro habitat and landscape structure pickers.
 */
package ch.elvinix.florapp.ui.activity.hosts

import android.app.Activity
import android.widget.ListView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.Host
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.ui.activity.habitats.SelectHabitatActivity
import ch.elvinix.florapp.ui.activity.habitattypes.SelectHabitatTypeActivity
import ch.elvinix.florapp.ui.activity.identificationbooks.SelectIdentificationBookActivity
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity
import ch.elvinix.florapp.ui.activity.microhabitats.SelectMicroHabitatActivity
import ch.elvinix.florapp.ui.activity.trees.SelectTreeActivity
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host, tree and identification book pickers: filter the master data's list, tap, and the row comes back. */
@RunWith(RobolectricTestRunner::class)
class PickersTest {
    /**
     * Returns the extra under key, or null if absent; RESULT_OK is asserted first, so a tap that
     * did nothing fails here rather than at the cast.
     */
    private fun pick(activityClass: Class<out Activity>, filter: String, key: String): Any? {
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Waiting for more than one row makes sure the master data is in the list before
        // filtering, so the later count of 1 comes from the filter and not from a half-loaded
        // list.
        waitFor { list.adapter.count > 1 }
        activity.findViewById<FilterView>(R.id.filter).text = filter
        // The filter text must leave exactly one row; a filter matching several rows never reaches
        // this count.
        waitFor { list.adapter.count == 1 }
        // Row 0 is the only row left after filtering.
        shadowOf(list).performItemClick(0)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getSerializableExtra(key)
    }

    @Test
    fun aHostATreeAndABookArePicked() {
        assertEquals("Picea abies", (pick(SelectHostActivity::class.java, "picea", "host") as Host).name)
        // Trees are compared by id: the row matched by spruce must have id value 2.
        assertEquals(2, (pick(SelectTreeActivity::class.java, "spruce", "tree") as Tree).id.value)
        assertEquals("Flora Vegetativa",
            (pick(SelectIdentificationBookActivity::class.java, "vegetativa", "identificationBook") as IdentificationBook).name)
    }

    @Test
    fun theObservationEditorsHabitatPickersReturnTheTappedRow() {
        assertEquals("M", (pick(SelectHabitatActivity::class.java, "mire", "habitat") as Habitat).code)
        // Habitat types are compared by id, while the habitat, micro habitat and landscape
        // structure rows are compared by code.
        assertEquals(611, (pick(SelectHabitatTypeActivity::class.java, "buchenwald", "habitatType") as HabitatType).id.value)
        assertEquals("AH", (pick(SelectMicroHabitatActivity::class.java, "ah", "microHabitat") as MicroHabitat).code)
        assertEquals("UF", (pick(SelectLandscapeStructureActivity::class.java, "uf", "landscapeStructure") as LandscapeStructure).code)
    }
}
