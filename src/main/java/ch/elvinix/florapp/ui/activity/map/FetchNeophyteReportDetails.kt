/*
 * Downloads full details for one neophyte report summary, filtered by the saved species filter,
 * and hands them to updateState once before clearing them. Any other failure becomes an
 * AuthenticationCodes error for updateState. Cancellation returns at once, so the loading flag and
 * job are not cleared.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.NeophyteReportSummary
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.net.request.DownloadNeophyteReportDetailsRequest
import ch.elvinix.florapp.net.request.withCancellableRequest
import ch.elvinix.florapp.net.user.AuthenticationCodes

import kotlinx.coroutines.CancellationException

internal suspend fun MapViewModel.fetchNeophyteReportDetails(summaryInfo: NeophyteReportSummary) {
    val service = DependencyProvider.domainService(application)

    val request = DownloadNeophyteReportDetailsRequest(MapViewModelDomainSpeciesResolver(service))

    var error: AuthenticationCodes? = null

    neophyteReportDetails = try {
        // A saved species becomes a one-element set; with nothing saved the set is empty.
        val streamParameters = savedState.get<Species>("neophyteFilter")
            ?.let(::setOf)
            ?: emptySet()

        request.withCancellableRequest { download(summaryInfo, streamParameters) }
    } catch (e: CancellationException) {
        return
    } catch (e: Exception) {
        error = AuthenticationCodes(
            application.getString(R.string.map_neophyte_report_details_error),
            e.localizedMessage,
        )

        null
    }

    neophyteReportSummaryLoading = null

    updateState(error)

    fetchNeophyteReportDetailsJob = null
    // The details live only for the updateState call above, then are dropped.
    neophyteReportDetails = null
}
