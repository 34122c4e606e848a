package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.StandInServerRule
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.NeophyteReportSummaryType
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.net.user.CredentialsProvider
import ch.elvinix.florapp.net.request.UploadNeophyteDataRequest
import ch.elvinix.florapp.net.request.UploadObservationRequest
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NeophyteFilterTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun cleanUp() {
        // Undoes what mapAtTheReportedPlace stores: the layer set and the observation saved there.
        Preferences.instance(app).preferences.edit().remove("map_layers").commit()
        service.observationsRepository.provider.database.execute("delete from observations")
    }

    private val service = DependencyProvider.domainService(app)
    private val here = LocationInfo(46.95, 7.44, 5f, Date(), LocationSource.GPS)

    /** An invasive neophyte with a report of it at [here] on the stand-in. */
    private fun reportedNeophyte(): Species {
        // The candidates are the species of all species groups under the user's references; first
        // fails if none of them is an invasive neophyte.
        val neophyte = service.species(Preferences.instance(app).references, service.speciesGroups().map { it.id }.toSet())
            .first { it.invasiveNeophyte }
        val token = standIn.server.issueTokens("anna")[0]
        val login = object : CredentialsProvider {
            override fun getAuthorization() = "Bearer $token"
            override fun refreshCredentials() = false
        }
        val report = Observation(neophyte).apply { location = here; control = Control.MECHANICAL }
        // The observation is uploaded first and its remote id is stored on it before the neophyte
        // data upload sends it.
        report.remoteId = UploadObservationRequest(login, PersonId(500), ProjectId(1)).upload(report, null)
        UploadNeophyteDataRequest(login).upload(report)
        return neophyte
    }

    @Test
    fun theNeophyteFilterShowsTheReportsOfTheChosenSpecies() {
        val neophyte = reportedNeophyte()
        val map = startMap(Intent(app, MapActivity::class.java))
        // Opens the filter dialog and runs the pending fragment transaction at once, so the dialog
        // fragment can be found.
        map.toolbarFragment.binding.filter.performClick()
        map.supportFragmentManager.executePendingTransactions()
        // The last DialogFragment is the filter dialog just opened.
        val dialog = (map.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog as AlertDialog
        // The row at NEOPHYTES' ordinal is clicked, so this relies on the dialog listing the
        // filter types in MapFilterType's declaration order.
        dialog.listView.performItemClick(null, MapFilterType.NEOPHYTES.ordinal, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // the species screen answers with the neophyte
        shadowOf(map).receiveResult(shadowOf(map).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("species", neophyte))

        // Overlays are recognised by their tag type, so other ground overlays are ignored.
        fun summaries() = map.map.groundOverlays.mapNotNull { it.tag as? MapViewModel.State.InternalNeophyteReportSummaryInfo }
        waitFor { summaries().isNotEmpty() }
        val summary = summaries().single()
        // The report was uploaded with mechanical control, and its summary must be of type
        // CONTROL.
        assertEquals(NeophyteReportSummaryType.CONTROL, summary.summary.type)
        // The toolbar shows the chosen species' name as the active filter.
        assertEquals(neophyte.name, map.toolbarFragment.neophytesFilter)
    }

    /**
     * The single marker tagged as a neophyte report occurrence, or null while there is none or
     * more than one.
     */
    private fun place(map: MapActivity) = map.map.markers.singleOrNull { it.tag is MapViewModel.State.InternalNeophyteReportOccurrence }

    /** The map with the places layer, showing the reported place of [neophyte]. */
    private fun mapAtTheReportedPlace(neophyte: Species): MapActivity {
        // Only the observations and neophyte occurrences layers are turned on.
        Preferences.instance(app).mapLayers = java.util.EnumSet.of(Layer.OBSERVATIONS, Layer.NEOPHYTE_OCCURRENCES)
        // a stored observation there: the map zooms in on it, close enough for the reported places
        service.saveObservation(Observation(neophyte).apply { location = here })
        val map = startMap(Intent(app, MapActivity::class.java))
        // Waits until the reported place appears as a marker.
        waitFor { place(map) != null }
        return map
    }

    @Test
    fun aSpeciesOfAReportedPlaceIsObservedThere() {
        val neophyte = reportedNeophyte()
        val map = mapAtTheReportedPlace(neophyte)
        map.map.clickMarker(place(map)!!)
        shadowOf(Looper.getMainLooper()).idle()
        // The add button of the first entry in the occurrence sheet starts the observation editor.
        val sheet = map.binding.occurrenceInfo.binding.occurrenceContainer
        sheet.getChildAt(0).findViewById<android.view.View>(ch.elvinix.florapp.R.id.add).performClick()

        val create = shadowOf(map).nextStartedActivity
        // The new observation is for the species of the reported place.
        assertEquals(neophyte, create.getSerializableExtra("species"))
        // It gets a location marked as chosen on the map.
        assertEquals(LocationSource.MAP, (create.getSerializableExtra("location") as LocationInfo).source)
    }

    @Test
    fun aPlaceTappedWhileTheSheetSlidesOutStaysShown() {
        val map = mapAtTheReportedPlace(reportedNeophyte())
        val sheet = map.binding.occurrenceInfo
        map.map.clickMarker(place(map)!!)
        // One second of looper time lets the sheet finish sliding in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // closed, and the place tapped again before the slide-out has ended
        sheet.binding.occurrenceClose.performClick()
        // Tapped again right after closing, before the slide-out has ended.
        map.map.clickMarker(place(map)!!)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // After another second the sheet must still be visible, so the close animation's end must
        // not hide the place that was tapped again.
        assertEquals(android.view.View.VISIBLE, sheet.visibility)
    }
}
