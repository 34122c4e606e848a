/*
 * Reloads surveys when one is shown, updates state, then posts a camera action with the survey's
 * coordinate if the survey is found.
 */
package ch.elvinix.florapp.ui.activity.map

import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.SurveyId

import kotlinx.coroutines.launch

internal fun MapViewModel.notifySurveyShown(surveyId: SurveyId) {
    viewModelScope.launch {
        modified = true

        loadSurveys(DependencyProvider.domainService(application))

        updateState()

        val survey = surveys.find { it.id == surveyId }

        // A survey missing after the reload produces no camera move.
        if (survey != null) {
            val zoomTo = MapViewModel.CameraAction.CoordinateWithoutZoom(survey.coordinate)

            _cameraAction.postValue(zoomTo)
        }
    }
}
