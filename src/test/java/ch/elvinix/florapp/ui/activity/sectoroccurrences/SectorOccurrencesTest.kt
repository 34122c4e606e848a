/*
 * Tests the occurrences screen of one atlas sector. writeAtlas builds a small binary file in
 * filesDir with a ByteBuffer. The activity lists the sector's species, a year filter chosen in a
 * dialog narrows that list, and clicking a row starts ObservationActivity with the species. The
 * file is deleted after each test.
 */
package ch.elvinix.florapp.ui.activity.sectoroccurrences

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.ByteBuffer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SectorOccurrencesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val atlas = File(app.filesDir, "occurrences.ifo")

    @After
    fun deleteAtlas() {
        atlas.delete()
    }

    /** Sector 205 holds Abies alba last seen last year, Caltha palustris in 1950 and Carex davalliana probable, year unknown. */
    private fun writeAtlas() {
        // Worked size: 8 bytes of header (two ints), 10 bytes of sector entry (an int id, an int
        // offset and a short count), then 4 more bytes for one int, so the records start at byte
        // 22.
        val dataOffset = 8 + 10 + 4
        // Each record is an int species id, a byte and a short, which is 7 bytes; three records
        // give 22 + 21 = 43 bytes.
        val buffer = ByteBuffer.allocate(dataOffset + 3 * 7)
        buffer.putInt(1229344561).putInt(1)
        // Sector 205 points at the records at dataOffset and counts 3 of them.
        buffer.putInt(205).putInt(dataOffset).putShort(3)
        buffer.putInt(0)
        // The current year minus one keeps this record "last year" on whatever day the test runs.
        buffer.putInt(1001).put(1).putShort((Calendar.getInstance().get(Calendar.YEAR) - 1).toShort())
        buffer.putInt(1004).put(1).putShort(1950)
        buffer.putInt(1005).put(4).putShort(0)
        // ByteBuffer writes big-endian by default, so every int and short is stored in that byte
        // order.
        atlas.writeBytes(buffer.array())
    }

    private fun names(list: ListView): List<String> {
        shadowOf(list).populateItems()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    @Test
    fun aYearRangeNarrowsTheSectorsOccurrencesAndARowCreatesAnObservation() {
        writeAtlas()
        val intent = Intent(app, SectorOccurrencesActivity::class.java).putExtra("sectorId", OccurrenceSectorId(205))
        val activity = Robolectric.buildActivity(SectorOccurrencesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        assertEquals(listOf("Abies alba Mill.", "Caltha palustris L.", "Carex davalliana Sm."), names(list))

        shadowOf(activity).clickMenuItem(R.id.filter)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog.listView).populateItems()
        // The item's position is the enum's ordinal, so the dialog's entries must follow
        // YearFilter's declaration order.
        dialog.listView.performItemClick(dialog.listView.getChildAt(YearFilter.BEFORE_1967.ordinal), YearFilter.BEFORE_1967.ordinal, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Only the 1950 record falls before 1967. Last year's record and the one with year 0 drop
        // out.
        assertEquals(listOf("Caltha palustris L."), names(list))

        // Clicking the remaining row starts the observation editor for a result.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val editor = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ObservationActivity::class.java.name, editor.component!!.className)
        assertEquals("Caltha palustris L.", (editor.getSerializableExtra("species") as Species).name)
    }
}
