/*
 * Selects one neophyte report occurrence on the map.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence

class OnNeophyteOccurrenceSelected(private val activity: MapActivity) :
    Function1<NeophyteReportOccurrence, Unit> {

    override fun invoke(occurrence: NeophyteReportOccurrence) {
        val viewModel = activity.viewModel
        // Other selections are cleared first, so the occurrence is selected alone before state is
        // rebuilt.
        viewModel.unselectAll()
        viewModel.updateSelectedNeophyteReportOccurrence(occurrence)
        viewModel.updateState()
    }
}
