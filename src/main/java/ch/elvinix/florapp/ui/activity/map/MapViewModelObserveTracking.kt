/*
 * Copies each tracking flag from the tracklog manager into isTracking and refreshes the state only
 * once it is Ready.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import kotlinx.coroutines.flow.collect

internal suspend fun MapViewModel.observeTracking() {
    tracklogManager.tracking.collect { event ->
        isTracking = event
        if (_state.value is State.Ready) {
            updateState()
        }
    }
}
