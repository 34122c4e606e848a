/*
 * Mirrors the tracklog manager's active tracklog into activeTracklog as an active State.Tracklog,
 * or null, and refreshes the state only once it is Ready.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import kotlinx.coroutines.flow.collect

internal suspend fun MapViewModel.observeActiveTracklog() {
    tracklogManager.activeTracklog.collect {
        activeTracklog = it?.let { log -> State.Tracklog(log.id!!, log.locations, active = true) }
        if (_state.value is State.Ready) {
            updateState()
        }
    }
}
