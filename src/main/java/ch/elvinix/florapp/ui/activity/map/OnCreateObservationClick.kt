/*
 * Click handler that opens species selection for a new observation, passing the active mission's
 * species or null when no mission is active.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity

class OnCreateObservationClick(private val activity: MapActivity) : Function0<Unit> {

    override fun invoke() {
        val intent =
            SelectSpeciesActivity.createObservationIntent(activity, activity.viewModel.activeMission?.species)
        activity.createObservationAction.launch(intent)
    }
}
