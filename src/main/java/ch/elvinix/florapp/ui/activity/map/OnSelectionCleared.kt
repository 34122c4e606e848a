/*
 * Clears every map selection, including the neophyte occurrence, and then rebuilds the view state.
 */
package ch.elvinix.florapp.ui.activity.map

class OnSelectionCleared(private val activity: MapActivity) : Function0<Unit> {

    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.unselectAll()
        viewModel.updateSelectedNeophyteReportOccurrence(null)
        viewModel.updateState()
    }
}
