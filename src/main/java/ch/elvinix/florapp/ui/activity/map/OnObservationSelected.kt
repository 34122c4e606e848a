/*
 * Opens the detail screen of a tapped observation, passing the active mission's species if there
 * is one.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.observation.ObservationActivity

class OnObservationSelected(private val activity: MapActivity) :
    Function1<MapViewModel.State.InternalObservation, Unit> {
    override fun invoke(observation: MapViewModel.State.InternalObservation) {
        // Observations the user may not view are ignored, and no screen is launched.
        if (observation.canViewObservation) {
            val intent = ObservationActivity.getShowIntent(
                activity, observation.id,
                activity.viewModel.activeMission?.species
            )
            activity.showObservationAction.launch(intent)
        }
    }
}
