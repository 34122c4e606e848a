/*
 * Runs a dialog-driven flow for fetching mission data. It observes the view model's state and
 * turns each state into one of three things: a login launch, a progress or alert dialog, or
 * finishing the activity. Only one dialog is held at a time, and `currentDialogType` records its
 * kind, so a state repeated with the same kind does not reopen the dialog; for downloads it only
 * moves the progress bar. User choices flow back into the view model: confirming starts the
 * overlay download, and cancelling sets the state to `Done`, which finishes the activity. Both
 * error dialogs finish the activity when they are acknowledged or cancelled.
 */
package ch.elvinix.florapp.ui.activity.downloadmissions

import android.os.Bundle
import android.text.SpannedString
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.text.toSpannable
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.ui.activity.downloadmissions.DownloadMissionsViewModel.State
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.setProgress
import ch.elvinix.florapp.util.SpannableBuilder
import ch.elvinix.florapp.util.Util

class DownloadMissionsActivity : BaseActivity() {
    private val viewModel: DownloadMissionsViewModel by viewModels()
    /**
     * The single open dialog. It is always dismissed through `closeDialog` before another one is
     * assigned.
     */
    private var currentDialog: AlertDialog? = null

    // Kind of dialog currently shown, so a repeated state does not reopen it
    private var currentDialogType: VisibleDialog = VisibleDialog.NONE

    private enum class VisibleDialog {
        NONE, SYNCHRONIZE, SYNCHRONIZE_ERROR, DOWNLOAD_QUESTION, DOWNLOAD,
        DOWNLOAD_ERROR, NO_MISSIONS
    }

    /**
     * A successful login restarts synchronization through the view model. Any other result code,
     * including backing out of the login screen, ends this activity.
     */
    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.synchronizedMissionData()
        } else {
            finish()
        }
    }

    /**
     * Clears the dialog and its type together, so the type checks in `handleState` never compare
     * against a dialog that is gone.
     */
    private fun closeDialog() {
        currentDialog?.dismiss()
        currentDialogType = VisibleDialog.NONE
        currentDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // `LiveData` replays its latest value to a new observer. After the activity is recreated,
        // the current state is handled again, and because the fresh instance starts at `NONE`, the
        // matching dialog is shown anew.
        viewModel.state.observe(this) { handleState(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses whatever dialog is open when the activity is destroyed.
        closeDialog()
    }

    private fun handleState(state: State) {
        when (state) {
            is State.Login -> login.launch(DependencyProvider.loginActivity(this))
            is State.Synchronize -> {
                if (currentDialogType != VisibleDialog.SYNCHRONIZE) {
                    closeDialog()
                    currentDialogType = VisibleDialog.SYNCHRONIZE
                    currentDialog = ProgressDialogBuilder(this)
                        .setTitle(R.string.download_missions_progress)
                        .show()
                }
            }
            is State.SynchronizeError -> {
                val errorMessage = state.errorMessage
                if (currentDialogType != VisibleDialog.SYNCHRONIZE_ERROR) {
                    closeDialog()
                    // Starts from the generic error text. When the state carries a detail message,
                    // the text is rebuilt as the generic text, a blank line, then the detail in
                    // italics. A null detail leaves the generic text unchanged.
                    var dialogMessage = SpannedString(getString(R.string.download_missions_error)).toSpannable()
                    errorMessage?.let {
                        dialogMessage = SpannableBuilder(dialogMessage.toString()).apply {
                            append("\n\n")
                            append(it, SpannableBuilder.Addon.Italic(this@DownloadMissionsActivity))
                        }.spannable
                    }
                    currentDialogType = VisibleDialog.SYNCHRONIZE_ERROR
                    currentDialog = AlertDialogBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(dialogMessage)
                        .setOnCancelListener { finish() }
                        .setPositiveButton(R.string.ok) { finish() }
                        .show()
                }
            }
            is State.DownloadQuestion -> {
                val downloadSize = state.downloadSize
                if (currentDialogType != VisibleDialog.DOWNLOAD_QUESTION) {
                    closeDialog()
                    // The `{size}` placeholder in the question text is replaced by the formatted
                    // download size in bold, after the size is converted to `Int`.
                    val dialogMessage = SpannableBuilder(getString(R.string.download_missions_download_question_text)).apply {
                        replace("{size}", Util.formatSize(downloadSize.toInt()), SpannableBuilder.Addon.Bold(this@DownloadMissionsActivity))
                    }.spannable
                    currentDialogType = VisibleDialog.DOWNLOAD_QUESTION
                    currentDialog = AlertDialogBuilder(this)
                        .setTitle(R.string.download_missions_download_question_title)
                        .setMessage(dialogMessage)
                        .setPositiveButton(R.string.download_missions_download) { viewModel.downloadOverlays() }
                        .setNegativeButton(R.string.cancel) { viewModel.state.value = State.Done }
                        .setOnCancelListener { viewModel.state.value = State.Done }
                        .show()
                }
            }
            is State.Download -> {
                val percent = state.percent
                // Only the first `Download` state builds the determinate dialog. Later ones skip
                // this block and only update the bar; for example, states of 10 and then 55 open
                // the dialog once and move it from 10 to 55.
                if (currentDialogType != VisibleDialog.DOWNLOAD) {
                    closeDialog()
                    currentDialogType = VisibleDialog.DOWNLOAD
                    currentDialog = ProgressDialogBuilder(this)
                        .setTitle(R.string.download_missions_images)
                        .setDeterminate()
                        .setCancellable(R.string.cancel) {
                            // Cancels the view model's job if one is stored, then sets `Done` so
                            // the activity finishes.
                            viewModel.cancellableJob.get()?.cancel()
                            viewModel.state.value = State.Done
                        }
                        .show()
                }
                currentDialog?.setProgress(percent)
            }
            is State.DownloadError -> {
                val errorMessage = state.errorMessage
                if (currentDialogType != VisibleDialog.DOWNLOAD_ERROR) {
                    closeDialog()
                    // Built the same way as the synchronize error message, but from the download
                    // error text.
                    var dialogMessage = SpannedString(getString(R.string.download_missions_download_error)).toSpannable()
                    errorMessage?.let {
                        dialogMessage = SpannableBuilder(dialogMessage.toString()).apply {
                            append("\n\n")
                            append(it, SpannableBuilder.Addon.Italic(this@DownloadMissionsActivity))
                        }.spannable
                    }
                    currentDialogType = VisibleDialog.DOWNLOAD_ERROR
                    currentDialog = AlertDialogBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(dialogMessage)
                        .setOnCancelListener { finish() }
                        .setPositiveButton(R.string.ok) { finish() }
                        .show()
                }
            }
            is State.Done -> finish()
        }
    }
}
