/*
 * Drives the tracklog recording path under Robolectric. Starting a tracklog on the manager
 * launches TracklogLocationService, and simulated GPS fixes reach the active tracklog. Closing it
 * stores the tracklog as closed and clears the saved active id. The fix helper builds the Location
 * objects fed to the shadow LocationManager.
 */
package ch.elvinix.florapp.infrastructure.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Tracklog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** A GPS fix 4 m accurate, taken at [time] (ms), for the tests to feed Robolectric's LocationManager. */
fun fix(latitude: Double, longitude: Double, time: Long) = Location(LocationManager.GPS_PROVIDER).also {
    it.latitude = latitude
    it.longitude = longitude
    it.accuracy = 4f
    it.time = time
    // Elapsed realtime is in nanoseconds, so the millisecond time is multiplied by 1,000,000; 2000
    // ms becomes 2,000,000,000 ns.
    it.elapsedRealtimeNanos = time * 1_000_000
}

@RunWith(RobolectricTestRunner::class)
class TracklogRecordingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aRecordedTracklogIsStoredClosedWithItsPoints() {
        // Fine location permission is granted before the tracklog and its service are started.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val manager = DependencyProvider.tracklogManager(app)
        manager.startNewTracklog(Tracklog(null, "walk", Date(1000), Date(1000), false, false, false,
            CoordinateBounds(Coordinate(0.0, 0.0), Coordinate(0.0, 0.0))))
        // Robolectric records the start request made by startNewTracklog without running the
        // service. The test therefore takes the intent from it and creates and starts the service
        // itself.
        val service = Robolectric.buildService(TracklogLocationService::class.java,
            shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(manager.tracking.value)

        // the request asks for a fix a second
        locationManager.simulateLocation(fix(46.95, 7.44, 2000))
        locationManager.simulateLocation(fix(46.96, 7.45, 3000))
        // Updates are delivered on the main looper, so it must be idled before the locations are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, manager.activeTracklog.value!!.locations.size)

        manager.closeActiveTracklog()
        service.destroy()

        assertNull(manager.activeTracklog.value)
        assertEquals(-1, Preferences.instance(app).activeTracklogId.get())
        // tracklogs replays its latest list; single() takes that list, and the tracklog is found
        // in it by name.
        val stored = manager.tracklogs.replayCache.single().single { it.name == "walk" }
        assertTrue(stored.closed)
        assertEquals(listOf(46.95 to 7.44, 46.96 to 7.45), stored.locations.map { it.latitude to it.longitude })
    }
}
