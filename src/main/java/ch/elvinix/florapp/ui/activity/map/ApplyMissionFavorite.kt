/*
 * Stores or removes a mission's favorite mark through the domain service, then refreshes the
 * selected mission and republishes state.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.DomainService

internal fun MapViewModel.applyMissionFavorite(
    favorite: Boolean,
    service: DomainService,
    mission: MapViewModel.State.MissionInfo,
) {
    if (favorite) {
        service.addMissionToFavorites(mission.id)
    } else {
        service.removeMissionFromFavorites(mission.id)
    }

    updateSelectedMission(mission.id)

    updateState()
}
