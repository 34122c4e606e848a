/*
 * Robolectric tests of tracklog recording from the map toolbar and of renaming and deleting
 * tracklogs in TracklogsActivity. The press helper finds the newest dialog fragment, lets a lambda
 * fill its fields, clicks a button and idles the main looper so the click's effects land before
 * the assertions. The recording test grants fine location, answers the location screen, runs
 * TracklogLocationService by hand and feeds two simulated fixes through the shadow
 * LocationManager. It then checks the tracklog manager's replayed list and the rows of the list
 * screen. The rename test stores a tracklog directly, tries a blank name and deletes the tracklog
 * in finally.
 */
package ch.elvinix.florapp.ui.activity.tracklogs

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.infrastructure.location.TracklogLocationService
import ch.elvinix.florapp.infrastructure.location.fix
import ch.elvinix.florapp.ui.activity.map.startMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TracklogsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Presses a button of the dialog fragment shown last. */
    private fun AppCompatActivity.press(button: Int, edit: (AlertDialog) -> Unit = {}) {
        // Commits the dialog fragment shown by the preceding click so it appears in the fragment
        // list.
        supportFragmentManager.executePendingTransactions()
        // last picks the most recently added dialog fragment and throws if none is shown.
        val dialog = (supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog as AlertDialog
        edit(dialog)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTracklogRecordedFromTheToolbarIsRenamedAndDeletedInTheList() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val manager = DependencyProvider.tracklogManager(app)
        val map = startMap(Intent(app, ch.elvinix.florapp.ui.activity.map.MapActivity::class.java))

        // start: the location screen answers, the new tracklog is named and recording starts
        map.toolbarFragment.binding.tracklogGroup.performClick()
        // The first click starts an activity for a result; answering RESULT_OK lets the naming
        // dialog appear.
        shadowOf(map).receiveResult(shadowOf(map).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        map.press(DialogInterface.BUTTON_POSITIVE) { it.findViewById<EditText>(R.id.name)!!.setText("Aare walk") }
        // The location service is built from the recorded start intent, because Robolectric does
        // not run it.
        val service = Robolectric.buildService(TracklogLocationService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        locationManager.simulateLocation(fix(46.95, 7.44, 2000))
        locationManager.simulateLocation(fix(46.96, 7.45, 3000))
        // Idling delivers both simulated fixes before recording is stopped.
        shadowOf(Looper.getMainLooper()).idle()

        // stop
        map.toolbarFragment.binding.tracklogGroup.performClick()
        map.press(DialogInterface.BUTTON_NEGATIVE)
        // Destroying the service ends its part of the recording before the manager state is
        // checked.
        service.destroy()
        assertNull(manager.activeTracklog.value)
        // The flow's replay cache holds one list; the named tracklog in it must carry both fixes.
        assertEquals(2, manager.tracklogs.replayCache.single().single { it.name == "Aare walk" }.locations.size)

        // the list from the map's menu
        shadowOf(map).clickMenuItem(R.id.tracklogs)
        val list = Robolectric.buildActivity(TracklogsActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        // Returns the row whose adapter item has the name, or null; this relies on child positions
        // matching adapter positions after populateItems.
        fun row(name: String): View? {
            val view = list.findViewById<ListView>(R.id.list)
            shadowOf(view).populateItems()
            val position = (0 until view.adapter.count).firstOrNull { (view.adapter.getItem(it) as TracklogWithLocations).name == name }
            return position?.let { view.getChildAt(it) }
        }
        row("Aare walk")!!.findViewById<View>(R.id.edit).performClick()
        list.press(DialogInterface.BUTTON_POSITIVE) { it.findViewById<EditText>(R.id.name)!!.setText("Aar walk") }
        // The old name also starts with Aar, so a single Aar walk among those names shows that the
        // tracklog was renamed, not copied.
        assertEquals(listOf("Aar walk"), manager.tracklogs.replayCache.single().map { it.name }.filter { it!!.startsWith("Aar") })
        assertEquals("Aar walk", row("Aar walk")!!.findViewById<TextView>(R.id.name).text.toString())

        row("Aar walk")!!.findViewById<View>(R.id.delete).performClick()
        list.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(manager.tracklogs.replayCache.single().any { it.name == "Aar walk" })
        // The deleted tracklog must be gone from both the manager and the visible rows.
        assertNull(row("Aar walk"))
    }

    @Test
    fun anEmptyNameKeepsTheTracklogsName() {
        val service = DependencyProvider.domainService(app)
        val tracklog = Tracklog(null, "Reuss", Date(), Date(), false, true, false, CoordinateBounds(Coordinate(0.0, 0.0), Coordinate(0.0, 0.0)))
        service.saveTracklog(tracklog)
        // Loading before the activity is built lets the list include the stored tracklog.
        DependencyProvider.tracklogManager(app).loadTracklogs()
        val list = Robolectric.buildActivity(TracklogsActivity::class.java).setup().get()
        val view = list.findViewById<ListView>(R.id.list).also { shadowOf(it).populateItems() }
        val position = (0 until view.adapter.count).first { (view.adapter.getItem(it) as Tracklog).id == tracklog.id }
        try {
            view.getChildAt(position).findViewById<View>(R.id.edit).performClick()
            // A name made only of a space is entered; the stored name is expected to remain
            // unchanged.
            list.press(DialogInterface.BUTTON_POSITIVE) { it.findViewById<EditText>(R.id.name)!!.setText(" ") }
            assertEquals("Reuss", service.tracklog(tracklog.id!!)!!.name)
        } finally {
            // Deleting in finally keeps the stored tracklog from leaking into other tests.
            service.deleteTracklog(tracklog.id!!)
        }
    }
}
