/*
 * Runs a screen's work of synchronizing mission data and then optionally downloading mission
 * overlays, publishing each step as a State through LiveData. When the view model is created, an
 * authenticated user starts synchronization right away; otherwise the state becomes Login.
 * Synchronization calls download, uploads unsynchronized tracklogs, then checks for missing
 * overlays and either asks to download them or finishes. downloadOverlays forwards percent
 * progress and keeps the running downloader in cancellableJob. An UnauthorizedException in either
 * path sets the state back to Login.
 */
package ch.elvinix.florapp.ui.activity.downloadmissions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.net.MissionOverlaysDownloader
import ch.elvinix.florapp.net.request.UploadTracklogRequest
import ch.elvinix.florapp.net.request.exception.UnauthorizedException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadMissionsViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableLiveData<State>()
    val state get() = _state
    /**
     * Holds the downloader only while downloadOverlays is running, because the finally block
     * clears it, so null means no overlay download is active. It is an AtomicReference because it
     * is written from the IO thread.
     */
    val cancellableJob: AtomicReference<MissionOverlaysDownloader?> =
        AtomicReference(null)

    /**
     * Reset to false when synchronization starts, and set to true only after the whole sync
     * succeeds.
     */
    var missionsSynchronized = false

    init {
        val userManager = DependencyProvider.userManager(application)
        if (userManager.isAuthenticated()) synchronizedMissionData()
        else _state.value = State.Login
    }

    fun downloadOverlays() {
        // Uses setValue on the calling thread so observers see 0 percent before the background
        // work starts. Updates from the coroutine must use postValue.
        _state.value = State.Download(0)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Progress updates from the downloader are forwarded to the state
                MissionOverlaysDownloader { percent -> _state.postValue(State.Download(percent)) }
                    .also { cancellableJob.set(it) }
                    .download(getApplication())
                _state.postValue(State.Done)
            } catch (unauthorizedException: UnauthorizedException) {
                _state.postValue(State.Login)
            } catch (e: Exception) {
                _state.postValue(State.DownloadError(e.localizedMessage))
            } finally {
                cancellableJob.set(null)
            }
        }
    }

    fun synchronizedMissionData() {
        _state.value = State.Synchronize
        missionsSynchronized = false
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val app = getApplication<Application>()
                val credentialsProvider = DependencyProvider.credentialsProvider(app)
                // The inner catch rethrows UnauthorizedException unchanged, so it reaches the
                // outer handler and the state becomes Login.
                try {
                    download(app, credentialsProvider)
                } catch (e: UnauthorizedException) {
                    throw e
                }

                val domainService = DependencyProvider.domainService(app)
                val tracklogsRepository = domainService.tracklogsRepository
                val uploadCredentialsProvider = DependencyProvider.credentialsProvider(app)
                val tracklogs = domainService.unsynchronizedTracklogs()
                // A tracklog is skipped if it has no id or the repository returns null for it. An
                // upload that throws stops the remaining uploads and ends in SynchronizeError.
                tracklogs.forEach { tracklog ->
                    val locations = tracklog.id?.let { id ->
                        tracklogsRepository.tracklog(id)
                    } ?:return@forEach

                    UploadTracklogRequest(uploadCredentialsProvider).execute(locations)
                    tracklog.setSynchronized()
                    // The id returned by saveTracklog replaces the tracklog's own id.
                    tracklog.id = tracklogsRepository.saveTracklog(tracklog)
                }

                val overlayInfo = MissionOverlaysDownloader.overlayInfo(app)
                // For example, a missing size of 0 leads to Done, while 5000 leads to
                // DownloadQuestion(5000).
                if (overlayInfo.missingOverlaysTotalSize > 0) {
                    _state.postValue(State.DownloadQuestion(overlayInfo.missingOverlaysTotalSize))
                } else {
                    _state.postValue(State.Done)
                }
                // The flag is written on the main thread after the result state has been posted.
                withContext(Dispatchers.Main) {
                    missionsSynchronized = true
                }
            } catch (unauthorizedException: UnauthorizedException) {
                _state.postValue(State.Login)
            } catch (e: Exception) {
                _state.postValue(State.SynchronizeError(e.localizedMessage))
            }
        }
    }

    sealed class State {
        object Login : State()
        object Synchronize : State()
        class Download(val percent: Int) : State()
        class DownloadQuestion(val downloadSize: Long) : State()
        object Done : State()
        class SynchronizeError(val errorMessage: String?) : State()
        class DownloadError(val errorMessage: String?) : State()
    }
}
