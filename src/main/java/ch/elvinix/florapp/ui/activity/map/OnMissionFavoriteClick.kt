/*
 * Applies a favorite toggle to the selected mission in a coroutine, and does nothing when no
 * mission is selected.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.data.DependencyProvider
import kotlinx.coroutines.launch

class OnMissionFavoriteClick(private val activity: MapActivity) : Function1<Boolean, Unit> {

    override fun invoke(favorite: Boolean) {
        val viewModel = activity.viewModel
        val mission = viewModel.selectedMission
        if (mission != null) {
            val domainService = DependencyProvider.domainService(viewModel.application)
            // Launched in viewModelScope, so the update is cancelled if the view model is cleared
            // first.
            viewModel.viewModelScope.launch {
                viewModel.applyMissionFavorite(favorite, domainService, mission)
            }
        }
    }
}
