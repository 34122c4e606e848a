/*
 * Runs a backup-restore flow as a state machine: the activity observes the view model's state
 * LiveData and turns each state into a dialog, a launched screen or finishing. Results from the
 * login screen and the file picker are written back into that same state, so control keeps passing
 * through handleState until Done or Error ends the activity. At most one dialog is open at a time.
 * currentDialog and currentDialogType track it together, and each dialog branch closes the
 * previous one before showing its own.
 */
package ch.elvinix.florapp.ui.activity.restore

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder
import ch.elvinix.florapp.util.SpannableBuilder
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.ui.common.dialog.setProgress

class RestoreActivity : BaseActivity() {

    private val viewModel: RestoreViewModel by viewModels()

    private var currentDialog: AlertDialog? = null
    /**
     * Each dialog branch compares against this to skip rebuilding a dialog that is already showing
     * when the same kind of state is emitted again.
     */
    private var currentDialogType: VisibleDialog = VisibleDialog.NONE

    private enum class VisibleDialog {
        NONE, LOGIN_HINT, OVERWRITE_WARNING, OTHER_USER_WARNING, RESTORING, ERROR
    }

    /**
     * On RESULT_OK the authentication status is checked again rather than trusted from the result
     * code. A still-unauthenticated user is sent back to Login, which relaunches the login screen.
     * Any other result code ends the whole restore.
     */
    private val loginAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            if (!DependencyProvider.userManager(application).isAuthenticated()) {
                viewModel._state.value = RestoreViewModel.State.Login
            } else {
                viewModel._state.value = RestoreViewModel.State.GetFile
            }
        } else {
            finish()
        }
    }

    /**
     * Both RESULT_OK and a non-null URI are required. A cancelled or empty pick finishes the
     * activity. The URI is kept on the view model, and its display name is carried into the
     * overwrite warning.
     */
    private val selectImportFileAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == RESULT_OK && uri != null) {
            viewModel.backupFile = uri
            viewModel._state.value = RestoreViewModel.State.OverwriteWarning(
                Util.getFileNameFromUri(application, uri)
            )
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // LiveData hands its current value to a new observer, so a recreated activity rebuilds the
        // UI for the latest state.
        viewModel._state.observe(this) { state -> handleState(state) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses any dialog still open so it does not outlive the activity's window.
        closeDialog()
    }

    private fun closeDialog() {
        currentDialogType = VisibleDialog.NONE
        currentDialog?.dismiss()
        currentDialog = null
    }

    private fun handleState(state: RestoreViewModel.State) {
        when (state) {
            is RestoreViewModel.State.LoginHint -> {
                // Repeated LoginHint emissions are ignored while this dialog is up, and the same
                // guard pattern is used by the other dialog states.
                if (currentDialogType == VisibleDialog.LOGIN_HINT)
                    return

                closeDialog()
                currentDialogType = VisibleDialog.LOGIN_HINT
                currentDialog = AlertDialogBuilder(this).apply {
                    setTitle(R.string.restore_login_title)
                    setMessage(R.string.restore_login_text)
                    // Cancelling and confirming both lead to Login, so this hint cannot skip the
                    // login step.
                    setOnCancelListener { viewModel._state.value = RestoreViewModel.State.Login }
                    setPositiveButton(R.string.ok) { viewModel._state.value = RestoreViewModel.State.Login }
                }.show()
            }

            is RestoreViewModel.State.Login -> {
                closeDialog()
                val intent = DependencyProvider.loginActivity(this)
                loginAction.launch(intent)
            }

            is RestoreViewModel.State.GetFile -> {
                // No dedicated dialog type is set here. The picker accepts any MIME type, and
                // CATEGORY_OPENABLE restricts results to URIs that can be opened as streams.
                selectImportFileAction.launch(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                })
            }

            is RestoreViewModel.State.OverwriteWarning -> {
                if (currentDialogType == VisibleDialog.OVERWRITE_WARNING)
                    return

                closeDialog()
                val message = SpannableBuilder(
                    getString(R.string.restore_overwrite_text)
                )
                // The {backupFile} placeholder in the string resource is replaced by the chosen
                // file's name, styled through the given Addon.
                message.replace("{backupFile}", state.fileName, SpannableBuilder.Addon(this, 2))

                currentDialogType = VisibleDialog.OVERWRITE_WARNING
                currentDialog = AlertDialogBuilder(this).apply {
                    setTitle(R.string.restore_overwrite_title)
                    setMessage(message.spannable)
                    // Cancelling counts as declining, the same as the negative button.
                    setOnCancelListener { viewModel.continueAfterOverwriteWarning(false) }
                    setPositiveButton(R.string.restore_import) {
                        viewModel.continueAfterOverwriteWarning(true)
                    }
                    setNegativeButton(R.string.cancel) {
                        viewModel.continueAfterOverwriteWarning(false)
                    }
                }.show()
            }

            is RestoreViewModel.State.OtherUserWarning -> {
                if (currentDialogType == VisibleDialog.OTHER_USER_WARNING)
                    return

                closeDialog()
                val message = SpannableBuilder(
                    getString(R.string.restore_other_user_text)
                )
                // Both user placeholders are filled with the same Addon styling, so the two names
                // are shown alike.
                message.replace("{backupUser}", state.backupUser, SpannableBuilder.Addon(this, 2))
                message.replace("{currentUser}", state.currentUser, SpannableBuilder.Addon(this, 2))

                currentDialogType = VisibleDialog.OTHER_USER_WARNING
                currentDialog = AlertDialogBuilder(this).apply {
                    setTitle(R.string.restore_other_user_title)
                    setMessage(message.spannable)
                    setOnCancelListener { viewModel.continueAfterOtherUserWarning(false) }
                    setPositiveButton(R.string.restore_import) {
                        viewModel.continueAfterOtherUserWarning(true)
                    }
                    setNegativeButton(R.string.cancel) {
                        viewModel.continueAfterOtherUserWarning(false)
                    }
                }.show()
            }

            is RestoreViewModel.State.Restore -> {
                // Unlike the other dialogs, Restore does not return early. The progress dialog is
                // built only on the first Restore state, and later ones just update it. For
                // example, percent 10 creates the dialog at 10, then percent 55 moves the same
                // dialog to 55.
                if (currentDialogType != VisibleDialog.RESTORING) {
                    closeDialog()
                    currentDialogType = VisibleDialog.RESTORING
                    currentDialog = ProgressDialogBuilder(this).apply {
                        setTitle(R.string.restore_progress)
                        determinate = true
                    }.show()
                }

                currentDialog?.setProgress(state.percent)
            }

            is RestoreViewModel.State.Error -> {
                if (currentDialogType == VisibleDialog.ERROR)
                    return

                closeDialog()
                val message = SpannableBuilder(
                    getString(R.string.restore_error)
                )

                // The error detail is optional and, when present, is appended after a blank line
                // below the generic error text.
                if (state.errorMessage != null) {
                    message.append("\n\n")
                    message.append(state.errorMessage, SpannableBuilder.Addon(this, 0))
                }

                currentDialogType = VisibleDialog.ERROR
                currentDialog = AlertDialogBuilder(this).apply {
                    setTitle(R.string.error)
                    setMessage(message.spannable)
                    // Error is terminal: dismissing or confirming it finishes the activity without
                    // setting a result.
                    setOnCancelListener { this@RestoreActivity.finish() }
                    setPositiveButton(R.string.ok) { this@RestoreActivity.finish() }
                }.show()
            }

            is RestoreViewModel.State.Done -> {
                // On success the caller receives RESULT_OK with the restored file's name under the
                // "fileName" extra. On failure no result is set, so the caller gets Android's
                // default RESULT_CANCELED.
                val success = state.success
                val fileName = state.fileName
                closeDialog()

                if (success)
                    setResult(RESULT_OK, Intent().apply { putExtra("fileName", fileName) })

                this.finish()
            }
        }
    }
}
