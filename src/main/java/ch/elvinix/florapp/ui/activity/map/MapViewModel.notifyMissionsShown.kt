/*
 * Set-based form of the single-mission handler: reloads observations and missions, then refreshes
 * the selected mission only if its id is in the given set.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.missions.MissionId

import kotlinx.coroutines.launch

internal fun MapViewModel.notifyMissionsShown(missionIds: Set<MissionId>) {
    viewModelScope.launch {
        modified = true

        val service = DependencyProvider.domainService(application)

        loadObservations(service)
        loadMissions(service)

        // With no selection the whole block is skipped.
        selectedMission?.id?.let {
            if (missionIds.contains(it)) {
                updateSelectedMission(it)
            }
        }

        updateState()
    }
}
