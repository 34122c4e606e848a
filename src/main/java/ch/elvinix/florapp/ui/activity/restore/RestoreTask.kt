package ch.elvinix.florapp.ui.activity.restore

import android.app.Application
import android.net.Uri
import android.util.Log

import ch.elvinix.florapp.data.BackupRestorer
import ch.elvinix.florapp.util.Util

/**
 * Runs off the main thread: restores the database and pictures from the backup [file] (0-90 %),
 * then downloads the projects again, and ends in Done, or in Error with the failure's message.
 */
class RestoreTask(private val viewModel: RestoreViewModel, private val file: Uri) : Runnable {

    override fun run() {
        val application = viewModel.getApplication<Application>()
        try {
            application.contentResolver.openInputStream(file)!!.use { stream ->
                BackupRestorer(application).restore(stream) { percent, total ->
                    // The last tenth of the bar is the projects download.
                    viewModel._state.postValue(RestoreViewModel.State.Restore(percent * 90 / total))
                }
            }
            viewModel.downloadProjects()
            viewModel._state.postValue(RestoreViewModel.State.Done(true, Util.getFileNameFromUri(application, file)))
        } catch (e: Exception) {
            Log.e(RestoreViewModel.TAG, "Cannot restore", e)
            viewModel._state.postValue(RestoreViewModel.State.Error(e.localizedMessage ?: e.toString()))
        }
    }
}
