/*
 * Wraps the repository's favorite lookup in a function value, created anew on every read.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.DomainService
import ch.elvinix.florapp.domain.model.missions.MissionId

val DomainService.missionFavoriteCheck: (MissionId) -> Boolean
    get() = {
        missionsRepository.isMissionFavorite(it)
    }
