/*
 * Holds startMap, a shared helper that builds MapActivity and waits for its first state, and two
 * Robolectric test classes. MapTest opens the map from the main screen with a saved observation
 * and survey, checks the markers and the legend, follows the missions list into the map, and
 * checks that an editor gets back a position chosen on the map. SectorStatisticsFromTheMapTest
 * writes a one-sector occurrences file by hand, clicks that sector's polygon, and checks the rows
 * of the statistics screen. Each class clears what it stored after every test.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Starts the map as [intent] asks and waits for its first drawn state. */
fun startMap(intent: Intent): MapActivity {
    // Makes up to 300 tries, idling the main looper and then sleeping 10 ms, so it gives up after
    // roughly 3 seconds of sleep plus idle time.
    val map = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        // A non-null lastState means the map has produced its first state, so the remaining tries
        // are skipped.
        if (map.lastState != null) return map
        Thread.sleep(10)
    }
    throw AssertionError("the map never got ready")
}

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DependencyProvider.domainService(app)

    @After
    fun cleanUp() {
        service.observationsRepository.provider.database.execute("delete from observations")
        service.observationsRepository.provider.database.execute("delete from surveys")
        Preferences.instance(app).preferences.edit().remove("map_layers").commit()
    }

    @Test
    fun theMainScreenOpensTheMapWithTheSavedObservationsAndSurveys() {
        // Also run at the start, so only the two items saved below end up on the map.
        cleanUp()
        service.saveObservation(Observation(service.masterData.species(SpeciesId(1002))!!).apply {
            location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        })
        service.saveSurvey(Survey(FormType.NORMAL).apply {
            name = "Ried"; type = SurveyType.BASIC_SPECIES_LIST
            location = LocationInfo(46.5, 7.0, 5f, Date(), LocationSource.GPS)
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.map).performClick()
        // The main screen's map button started MapActivity; that intent is replayed here through
        // startMap.
        val map = startMap(shadowOf(main).nextStartedActivity)

        val markers = map.map.markers.map { it.position.latitude to it.position.longitude }.toSet()
        // One marker each for the observation and the survey, compared by position as a set so
        // their order does not matter.
        assertEquals(setOf(46.95 to 7.44, 46.5 to 7.0), markers)
        assertEquals(View.VISIBLE, map.binding.map.visibility)

        // the legend from the menu: one row per marker kind
        shadowOf(map).clickMenuItem(R.id.legend)
        val legend = Robolectric.buildActivity(LegendActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        // The legend activity is built from the intent the menu item started, and it must list 13
        // rows.
        assertEquals(13, legend.findViewById<android.widget.LinearLayout>(R.id.container).childCount)
    }

    @Test
    fun aMissionTheMissionsListEndsWithOpensTheMapFromTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen starts the missions list for a result; the answer below is given by hand
        // with mission 1.
        main.findViewById<View>(R.id.missions).performClick()
        // the list answers with the mission its mission screen showed on the map
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("missionId", MissionId(1)))
        val map = shadowOf(main).nextStartedActivity
        // With that answer, the main screen must start MapActivity carrying the same mission id.
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        assertEquals(MissionId(1), map.getSerializableExtra("missionId"))
    }

    @Test
    fun anEditorGetsBackThePositionChosenOnTheMap() {
        val observation = Observation(service.masterData.species(SpeciesId(1002))!!)
        val map = startMap(Intent(app, MapActivity::class.java).putExtra("observation", observation))
        // an observation without a location: the map starts with the position editor
        assertEquals(View.VISIBLE, map.binding.locationEditor.visibility)

        // The save button sets the result that is read below.
        map.findViewById<View>(R.id.save).performClick()
        map.finish()

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(map).resultCode)
        val returned = shadowOf(map).resultIntent.getSerializableExtra("observation") as Observation
        // The location chosen on the map comes back marked with source MAP.
        assertEquals(LocationSource.MAP, returned.location!!.source)
    }
}

@RunWith(RobolectricTestRunner::class)
class SectorStatisticsFromTheMapTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DependencyProvider.domainService(app)
    /**
     * The occurrences file in the app's files folder, written by the test and deleted after each
     * run.
     */
    private val atlas = java.io.File(app.filesDir, "occurrences.ifo")

    @After
    fun cleanUp() {
        atlas.delete()
        service.observationsRepository.provider.database.execute("delete from observations")
    }

    @Test
    fun aClickedSectorShowsItsStatistics() {
        val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        // The sector this location falls into; !! fails the test if no sector contains it.
        val sectorId = ch.elvinix.florapp.domain.model.OccurrenceSectorId.fromLocation(here)!!
        // one sector with statistics (last 5 years 10, last 10 years 11, ...) and no species
        val buffer = java.nio.ByteBuffer.allocate(8 + 10 + 4 + 19)
        buffer.putInt(1229344561).putInt(1)
        buffer.putInt(sectorId.value).putInt(41).putShort(0)
        buffer.putInt(1398030676)
        // Eight shorts with the values 10 to 17; the first of them is the 5-year count that row 0
        // shows.
        repeat(8) { buffer.putShort((10 + it).toShort()) }
        buffer.put(40).put(50).put(60)
        atlas.writeBytes(buffer.array())
        service.observationsRepository.provider.database.execute("delete from observations")
        // The one observation stored lies inside the sector.
        service.saveObservation(Observation(service.masterData.species(SpeciesId(1002))!!).apply { location = here })

        val map = startMap(Intent(app, MapActivity::class.java))
        // The sector's polygon is found by its tag, which is the sector id; single fails unless
        // exactly one polygon has that tag.
        val square = map.map.polygons.single { it.tag == sectorId }
        map.map.clickPolygon(square)
        shadowOf(Looper.getMainLooper()).idle()
        // The statistics button is clicked only after the polygon click has been processed on the
        // looper.
        map.findViewById<View>(R.id.statistics).performClick()

        val statistics = Robolectric.buildActivity(
            ch.elvinix.florapp.ui.activity.sectorstatistics.SectorStatisticsActivity::class.java,
            shadowOf(map).nextStartedActivity,
        ).setup().get()
        val rows = statistics.findViewById<android.widget.LinearLayout>(R.id.container)
        // Row 0 reads the first short, 10.
        assertEquals("Occurrences in the last 5 years: 10", (rows.getChildAt(0) as android.widget.TextView).text.toString())
        assertEquals("Progress in the last 10 years: 50 %", (rows.getChildAt(8) as android.widget.TextView).text.toString())
    }
}
