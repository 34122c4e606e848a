/*
 * Reloads observations after one is created, turns the observations layer on, updates state and
 * moves the camera to the new observation.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.ObservationId

import kotlinx.coroutines.launch

internal fun MapViewModel.notifyObservationCreated(observationId: ObservationId) {
    viewModelScope.launch {
        modified = true

        loadObservations(DependencyProvider.domainService(application))

        val obsLayer = Layer.OBSERVATIONS

        // updateLayers runs only when the layer was actually added.
        if (!selectedLayers.contains(obsLayer)) {
            selectedLayers += obsLayer

            updateLayers()
        }

        updateState()

        val observation = observations.find { it.id == observationId }

        // An id absent from the reloaded list posts no camera action.
        if (observation != null) {
            val zoomTo = MapViewModel.CameraAction.CoordinateWithoutZoom(observation.coordinate)

            _cameraAction.postValue(zoomTo)
        }
    }
}
