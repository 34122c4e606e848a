/*
 * Starts an observation from a reported neophyte occurrence, closing the occurrence panel if it is
 * showing and prefilling species, time and position.
 */
package ch.elvinix.florapp.ui.activity.map

import android.view.View
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import java.util.Date

class OnNeophyteReportCreate(private val activity: MapActivity) :
    Function2<NeophyteReportOccurrence, Species, Unit> {

    override fun invoke(occurrence: NeophyteReportOccurrence, species: Species) {
        activity.binding.occurrenceInfo.run {
            if (this.visibility == View.VISIBLE) {
                slideOut()
                // The close callback runs only when the panel was visible, so a hidden panel
                // triggers no close handling.
                onClose?.invoke()
            }
        }
        // Builds the location from the occurrence's coordinates, stamped with the current time and
        // sourced from the map.
        val location = LocationInfo(
            occurrence.location.latitude,
            occurrence.location.longitude,
            10.0f, Date(), LocationSource.MAP
        )
        val intent = ObservationActivity.getCreateIntent(
            activity, species, null,
            Date(), location, listOf(), false
        )
        activity.createNeophyteOccurrenceAction.launch(intent)
    }

}
