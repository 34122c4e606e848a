/*
 * Handles a shown mission in a coroutine: flags the model modified, reloads observations and
 * missions, refreshes the matching selection, then updates state.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.missions.MissionId

import kotlinx.coroutines.launch

internal fun MapViewModel.notifyMissionShown(missionId: MissionId) {
    viewModelScope.launch {
        modified = true

        val service = DependencyProvider.domainService(application)

        loadObservations(service)
        loadMissions(service)

        // A null selection never equals missionId, so nothing is refreshed in that case.
        if (missionId == selectedMission?.id) {
            updateSelectedMission(missionId)
        }

        updateState()
    }
}
