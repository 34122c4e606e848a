/*
 * Reloads neophyte report occurrences within the given bounds, filtered by the saved species. It
 * flags the occurrence whose location matches the current selection, re-resolves the selection
 * against the new list and republishes state. Failures are only logged, and the data job reference
 * is cleared on every path.
 */
package ch.elvinix.florapp.ui.activity.map

import android.util.Log

import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Species

import kotlinx.coroutines.CancellationException

internal suspend fun MapViewModel.updateNeophyteReportOccurrences(
    bounds: CoordinateBounds,
) {
    try {
        val streamParameters =
            savedState
                .get<Species>("neophyteFilter")
                ?.let(::setOf)
                ?: emptySet()

        val occurrences = neophyteReportOccurrencesManager.occurrences(bounds, streamParameters)

        val selectedOccurrenceLocation = selectedNeophyteReportOccurrence?.occurrence?.location

        neophyteReportOccurrences = occurrences.map { occurrence ->
            MapViewModel.State.InternalNeophyteReportOccurrence(
                occurrence,
                occurrence.location == selectedOccurrenceLocation,
            )
        }

        updateSelectedNeophyteReportOccurrence(selectedNeophyteReportOccurrence?.occurrence)

        updateState()
    } catch (e: CancellationException) {
        // Cancelled: nothing to report
    } catch (e: Exception) {
        Log.e(MapViewModel.TAG, "Cannot load neophyte report occurrences", e)
    }

    updateNeophyteReportDataJob = null
}
