/*
 * Uploads one mission report and publishes its progress as State values in _state. Construction
 * starts the upload at once; startUpload checks authentication, then runs the request and local
 * save on the IO dispatcher, ending in Done, NotAuthenticated or Error.
 */
package ch.elvinix.florapp.ui.activity.uploadmissionreport

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.net.request.UploadMissionReportRequest
import ch.elvinix.florapp.net.request.exception.UnauthorizedException
import ch.elvinix.florapp.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UploadMissionReportViewModel(application: Application, val report: MissionReport) : AndroidViewModel(application)  {

    /**
     * Set with value on the calling thread before the coroutine starts, and with postValue from
     * inside it.
     */
    val _state = MutableLiveData<State>()

    sealed class State {
        object Done : State()
        object NotAuthenticated : State()
        object Uploading : State()
        class Error(val errorMessage: String?) : State()
    }

    init {
        startUpload()
    }

    fun startUpload() {
        if (!DependencyProvider.userManager(getApplication()).isAuthenticated()) {
            _state.value = State.NotAuthenticated
            return
        }

        _state.value = State.Uploading

        viewModelScope.launch(Dispatchers.IO) {
            val credentialsProvider = DependencyProvider.credentialsProvider(getApplication())
            val uploadRequest = UploadMissionReportRequest(credentialsProvider)
            try {
                Util.ensureDuration(1000) {
                    uploadRequest.execute(report)
                    // Reached only when execute returns without throwing, so a failed request
                    // leaves the report unflagged and unsaved.
                    report.uploaded = true
                    DependencyProvider.domainService(getApplication()).saveMissionReport(report)
                }

                _state.postValue(State.Done)
            } catch (unauthorized: UnauthorizedException) {
                // A rejected login is reported the same way as a missing one
                _state.postValue(State.NotAuthenticated)

            } catch (error: java.lang.Exception) {
                // Any other exception becomes Error with its localized message, which may be null;
                // UnauthorizedException is caught first, so it never lands here.
                _state.postValue(State.Error(error.localizedMessage))
            }
        }
    }
}
