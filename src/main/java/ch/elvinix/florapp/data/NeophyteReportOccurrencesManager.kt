package ch.elvinix.florapp.data

import ch.elvinix.florapp.domain.SpeciesResolver
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.net.request.DownloadNeophyteReportOccurrencesRequest
import java.io.File

/**
 * Loads the neophyte report occurrences of an area; their species are looked up with the resolver.
 */
class NeophyteReportOccurrencesManager(val cacheDirectory: File, private val speciesResolver: SpeciesResolver) {
    fun occurrences(bounds: CoordinateBounds, species: Set<Species>): List<NeophyteReportOccurrence> =
        DownloadNeophyteReportOccurrencesRequest(speciesResolver).download(bounds, species)
}
