package ch.elvinix.florapp.ui.activity.restore

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.BackupRestorer
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.HierarchicalProject
import ch.elvinix.florapp.net.request.DownloadProjectsRequest
import ch.elvinix.florapp.net.request.HttpRequest
import org.json.JSONObject

/**
 * Drives the restore dialog flow by publishing each step as a State through _state.
 */
class RestoreViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        val TAG = RestoreViewModel::class.simpleName
    }

    /**
     * Must be set before either continueAfter method is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backupFile: Uri
    /**
     * Assigned via value, so state changes must happen on the main thread.
     */
    val _state: MutableLiveData<State> = MutableLiveData<State>()

    sealed class State {

        // Prompt: Tell the user to log in
        object LoginHint : State()

        // Prompt: Login
        object Login : State()

        // Prompt: Pick the backup file
        object GetFile : State()

        // Warning: User in metadata is different from logged in user
        class OtherUserWarning(val currentUser: String, val backupUser: String) : State()

        // Warning: Overwrite database?
        class OverwriteWarning(val fileName: String) : State()

        // Restore running, progress is displayed
        class Restore(val percent: Int) : State()

        // Restore finished or cancelled
        class Done(val success: Boolean = false, val fileName: String? = null) : State()

        // Restore error
        class Error(val errorMessage: String) : State()
    }

    init {
        // If we are not logged in, we display a hint. If we are logged in, we display the
        // dialog to pick the file.
        if (DependencyProvider.userManager(application).isAuthenticated()) {
            // TODO: If there are outstanding downloads, tell the user to wait
            // TODO: If connected, download project users, roles and projects
            // TODO: If connected, download object list
            _state.value = State.GetFile
        } else {
            _state.value = State.LoginHint
        }
    }

    /**
     * Called after an OtherUserWarning; the metadata was already checked, so proceeding starts the
     * restore directly.
     */
    fun continueAfterOtherUserWarning(doProceed: Boolean) {
        if (doProceed) {
            // Captured before the thread starts so the task keeps this file even if backupFile is
            // reassigned.
            val file = backupFile
            _state.value = State.Restore(0)
            val task = RestoreTask(this, file)
            Thread(task).start()
        } else {
            _state.value = State.Done()
        }
    }

    fun continueAfterOverwriteWarning(doOverwrite: Boolean) {
        if (doOverwrite) {
            // Verify that there is meta data in the backup file
            val inputStream = getApplication<Application>().contentResolver.openInputStream(backupFile)
            // The stream is closed after reading; a null stream also ends up as missing metadata.
            val metaData = inputStream?.use { BackupRestorer.metaData(it) }
            if (metaData == null) {
                val errorMessage = getApplication<Application>().getString(R.string.restore_error_no_metadata)
                _state.value = State.Error(errorMessage)
                return
            }

            // If the user in the backup does not match the current user, display a warning
            val userInfo = DependencyProvider.userManager(getApplication()).getUserInfo()
            // With no user info, "?" is compared instead, which normally triggers the warning.
            val currentUserName = userInfo?.username ?: "?"
            if (metaData.user != currentUserName) {
                _state.value = State.OtherUserWarning(currentUserName, metaData.user)
                // The restore resumes from continueAfterOtherUserWarning once the user answers.
                return
            }

            // All ok, start the background task that performs the restore
            val file = backupFile
            _state.value = State.Restore(0)
            val task = RestoreTask(this, file)
            Thread(task).start()
        } else {
            _state.value = State.Done()
        }
    }

    /**
     * Fetches the projects the user may administrate or write from the backend server and
     * stores them in the application database.
     */
    fun downloadProjects() {

        val domainService = DependencyProvider.domainService(getApplication())

        // Any failure here (request, JSON parsing, missing "data") is caught below.
        try {
            // Download project list
            val projectsUrl = "https://observations.example/rest/v4/projects.json?right[in]=ADMINISTRATE,WRITE"
            val request = HttpRequest(projectsUrl, DependencyProvider.credentialsProvider(getApplication()))
            val result = request.execute()
            val bodyContent = JSONObject(result.bodyText)

            // Update projects table
            val projects = DownloadProjectsRequest.projects(bodyContent.getJSONArray("data"))
            domainService.saveProjects(projects.filterIsInstance<HierarchicalProject>())

        } catch (e: Exception) {
            Log.e(TAG, "Cannot download projects: ${e.message}")
            // On failure an empty project list is saved instead of the downloaded one.
            domainService.saveProjects(emptyList())
        }
    }
}
