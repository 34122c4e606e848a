/*
 * Reloads observations when one is shown, updates state, then posts a camera action carrying that
 * observation's coordinate; unlike creation, layers are left unchanged.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.ObservationId

import kotlinx.coroutines.launch

internal fun MapViewModel.notifyObservationShown(observationId: ObservationId) {
    viewModelScope.launch {
        modified = true

        loadObservations(DependencyProvider.domainService(application))

        updateState()

        val observation = observations.find { it.id == observationId }

        if (observation != null) {
            val zoomTo = MapViewModel.CameraAction.CoordinateWithoutZoom(observation.coordinate)

            // postValue delivers the value to observers asynchronously on the main thread.
            _cameraAction.postValue(zoomTo)
        }
    }
}
