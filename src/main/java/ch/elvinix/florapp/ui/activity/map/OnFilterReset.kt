/*
 * Resets the map filters in saved state, then refreshes every filtered dataset and finally the
 * view state.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.missions.MissionFilter

class OnFilterReset(private val activity: MapActivity) : Function0<Unit> {

    override fun invoke() {
        val viewModel = activity.viewModel
        val state = viewModel.savedState
        state.set("observationFilter", null)
        state.set("neophyteFilter", null)
        // The mission filter gets a default instance instead of null, unlike the other two
        // filters.
        state.set("missionFilter", MissionFilter())
        viewModel.updatePresenceAreas()
        viewModel.updateNeophyteReportSummaries()
        viewModel.updateNeophyteReportOccurrences()
        viewModel.updateMissions()
        viewModel.updateState()
    }
}
