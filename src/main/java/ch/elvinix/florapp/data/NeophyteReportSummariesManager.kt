package ch.elvinix.florapp.data

import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.NeophyteReportSummary
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.net.request.DownloadNeophyteReportSummariesRequest
import ch.elvinix.florapp.net.request.NeophyteReportResolution
import java.io.File

/**
 * Loads the neophyte report summaries of an area, in squares of the finest resolution that is at
 * least the given size in metres (the coarsest one for larger sizes).
 */
class NeophyteReportSummariesManager(val cacheDirectory: File) {
    fun summaries(bounds: CoordinateBounds, squareSize: Int, species: Set<Species>): List<NeophyteReportSummary> {
        val resolution = NeophyteReportResolution.entries.firstOrNull { it.size >= squareSize }
            ?: NeophyteReportResolution.entries.last()
        return DownloadNeophyteReportSummariesRequest().download(bounds, resolution, species)
    }
}
