package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.StandInServerRule
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.ui.activity.downloadmissions.download
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MissionOnTheMapTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aMissionOpenedOnTheMapShowsItsPerimeter() {
        logIn(standIn.server, "anna")
        download(app, DependencyProvider.credentialsProvider(app))
        val map = startMap(Intent(app, MapActivity::class.java).putExtra("missionId", MissionId(1)))

        // single fails unless the map shows exactly one polygon.
        val perimeter = map.map.polygons.single().points.map { it.latitude to it.longitude }
        // Two points expected on mission 1's perimeter.
        assertTrue((46.95 to 7.43) in perimeter && (46.97 to 7.46) in perimeter)
        assertTrue(map.toolbarFragment.layers.any { it.layer == Layer.KNOWN_PLACES && it.selected })
        assertEquals(MissionId(1), map.viewModel.activeMissionId)
    }
}
