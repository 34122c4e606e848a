/*
 * Replaces tracklogs with every emitted tracklog as an inactive State.Tracklog and refreshes the
 * state only once it is Ready; a log without an id throws.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import kotlinx.coroutines.flow.collect

internal suspend fun MapViewModel.observeTracklogs() {
    tracklogManager.tracklogs.collect {
        tracklogs = it.map { log -> State.Tracklog(log.id!!, log.locations, active = false) }
        if (_state.value is State.Ready) {
            updateState()
        }
    }
}
