/*
 * Reloads observations after sector occurrences are shown and enables the observations layer only
 * when there is something to display; unlike the other handlers it does not set modified.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider

import kotlinx.coroutines.launch

internal fun MapViewModel.notifySectorOccurrencesShown() {
    viewModelScope.launch {
        loadObservations(DependencyProvider.domainService(application))

        if (observations.isNotEmpty() && !selectedLayers.contains(Layer.OBSERVATIONS)) {
            selectedLayers += Layer.OBSERVATIONS

            updateLayers()
        }

        updateState()
    }
}
