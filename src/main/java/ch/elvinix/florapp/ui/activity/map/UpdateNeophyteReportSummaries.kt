/*
 * Reloads neophyte report summaries for the given bounds and square size, filtered by the saved
 * species, and republishes state. Errors are logged and cancellation is ignored. It clears the
 * same data job field that the occurrences update clears.
 */
package ch.elvinix.florapp.ui.activity.map

import android.util.Log

import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Species

import kotlinx.coroutines.CancellationException

internal suspend fun MapViewModel.updateNeophyteReportSummaries(
    bounds: CoordinateBounds,
    squareSize: Int,
) {
    try {
        // Only one species is saved as filter, so this set holds zero or one entry.
        val streamParameters =
            savedState
                .get<Species>("neophyteFilter")
                ?.let(::setOf)
                ?: emptySet()

        val summaries = neophyteReportSummariesManager.summaries(
            bounds,
            squareSize,
            streamParameters,
        )

        neophyteReportSummaries = summaries.map { summary ->
            MapViewModel.State.InternalNeophyteReportSummaryInfo(
                summary,
            )
        }

        updateState()
    } catch (e: CancellationException) {
        // Cancelled: nothing to report
    } catch (e: Exception) {
        Log.e(MapViewModel.TAG, "Cannot load neophyte report summaries", e)
    }

    updateNeophyteReportDataJob = null
}
