/*
 * Handles the result of picking a position on the map. It applies the location to the active
 * observation and to the active survey where each exists, rebuilds each one and swaps it into the
 * view model's list, then refreshes state.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.LocationInfo

class OnLocationSelected(private val activity: MapActivity) :
    Function1<LocationInfo?, Unit> {

    override fun invoke(location: LocationInfo?) {
        val viewModel = activity.viewModel
        val state = viewModel.savedState
        val activeSurvey = viewModel.activeSurvey
        val activeObservation = viewModel.activeObservation
        // Position picking ends whether or not a location came back, so a null location only
        // clears this flag.
        viewModel.isChangingPosition = false
        if (location != null) {
            if (activeObservation != null) {
                activeObservation.location = location
                // Stays true if saved state already said modified, else takes the dirty flag; a
                // missing saved value counts as false.
                viewModel.modified = state.get<Boolean>("modified") ?: false || activeObservation.dirty
                val createdObservation = viewModel.createObservation(activeObservation)
                if (createdObservation != null) {
                    // Replace the previous entry of the edited observation with the updated one
                    viewModel.observations = viewModel.observations.filter {
                        // A new, unsaved observation has no id, so its entry is matched by
                        // newObservationId; surveys below work the same way.
                        it.id != activeObservation.id ?: MapViewModel.newObservationId
                    } + createdObservation
                }
            }
            if (activeSurvey != null) {
                activeSurvey.location = location
                viewModel.modified = state.get<Boolean>("modified") ?: false || activeSurvey.dirty
                val createdSurvey = viewModel.createSurvey(activeSurvey)
                if (createdSurvey != null) {
                    viewModel.surveys = viewModel.surveys.filter {
                        it.id != activeSurvey.id ?: MapViewModel.newSurveyId
                    } + createdSurvey
                }
            }
        }
        viewModel.updateState()
    }
}
