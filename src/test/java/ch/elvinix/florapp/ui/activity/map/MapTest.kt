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
    val map = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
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
        val map = startMap(shadowOf(main).nextStartedActivity)

        val markers = map.map.markers.map { it.position.latitude to it.position.longitude }.toSet()
        assertEquals(setOf(46.95 to 7.44, 46.5 to 7.0), markers)
        assertEquals(View.VISIBLE, map.binding.map.visibility)
    }
}
