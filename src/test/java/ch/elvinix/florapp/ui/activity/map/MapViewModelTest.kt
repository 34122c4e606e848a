/*
 * Tests MapViewModel on its own, without an activity. Before each test, the stored map layers are
 * removed and the observations table is left with one observation of species 1002 at 46.95, 7.44.
 * readyState idles the main looper and polls up to 200 times, 10 ms apart, for a Ready state. One
 * test checks that the default layers show that observation and aim the camera at it. The other
 * stores a layer set and checks that it decides the map source and leaves the observations
 * unselected.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SpeciesId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MapViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun storeOneObservation() {
        // With map_layers removed, the view model starts from its default layers unless a test
        // stores its own set.
        Preferences.instance(app).preferences.edit().remove("map_layers").commit()
        val service = DependencyProvider.domainService(app)
        service.observationsRepository.provider.database.execute("delete from observations")
        service.saveObservation(Observation(service.masterData.species(SpeciesId(1002))!!).apply {
            location = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)
        })
    }

    private fun readyState(viewModel: MapViewModel): MapViewModel.State.Ready {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            (viewModel.state.value as? MapViewModel.State.Ready)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("the map never got ready")
    }

    @Test
    fun theMapShowsTheStoredObservationsAndAimsAtThem() {
        // Built with an empty SavedStateHandle and null for the three remaining arguments.
        val viewModel = MapViewModel(app, SavedStateHandle(), null, null, null)
        val state = readyState(viewModel)

        // The observation stored in setUp is the only one shown, and species 1002 carries this
        // name in the master data.
        assertEquals(listOf("Fagus sylvatica L."), state.observations.map { it.observation.species.name })
        assertEquals(MapViewModel.State.MapSource.NATIVE, state.mapSource)
        assertTrue(state.layers.single { it.layer == Layer.OBSERVATIONS }.selected)
        // a single marker: the camera zooms in on it
        val camera = viewModel.cameraAction.value as MapViewModel.CameraAction.CoordinateWithZoom
        // With a single marker the camera aims at its coordinate at zoom 17.
        assertEquals(Coordinate(46.95, 7.44) to 17, camera.coordinate to camera.zoom)
    }

    @Test
    fun storedLayersRuleWhatIsShownAndTheSwisstopoMapWinsOverThePhoto() {
        // The stored set mixes two swisstopo layer names with a name no layer has; the view model
        // must still reach Ready.
        Preferences.instance(app).preferences.edit()
            .putStringSet("map_layers", setOf("swisstopo_photo", "swisstopo_map", "no-such-layer")).commit()
        val viewModel = MapViewModel(app, SavedStateHandle(), null, null, null)
        val state = readyState(viewModel)

        // With both swisstopo layers stored, the map source is SWISSTOPO_MAP and not the photo.
        assertEquals(MapViewModel.State.MapSource.SWISSTOPO_MAP, state.mapSource)
        // the observations layer is available but not selected
        assertTrue(state.observations.isEmpty())
        assertEquals(false, state.layers.single { it.layer == Layer.OBSERVATIONS }.selected)
    }
}
