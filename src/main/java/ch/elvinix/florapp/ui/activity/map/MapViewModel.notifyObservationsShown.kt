/*
 * Marks the model modified, reloads observations and updates state, without moving the camera or
 * changing layers.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider

import kotlinx.coroutines.launch

internal fun MapViewModel.notifyObservationsShown() {
    viewModelScope.launch {
        modified = true

        loadObservations(DependencyProvider.domainService(application))

        updateState()
    }
}
