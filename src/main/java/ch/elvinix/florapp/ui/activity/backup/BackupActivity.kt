/*
 * Runs one backup to a user-chosen zip file by reacting to BackupViewModel states. GetFile opens
 * the system create-document picker, and the picked location goes to viewModel.backup. Backup and
 * Error states each show a dialog, and Done returns the file name to the caller. currentDialog and
 * currentDialogType record which dialog is on screen, so repeated states update it instead of
 * stacking new ones, and closeDialog resets both.
 */
package ch.elvinix.florapp.ui.activity.backup

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.backup.BackupViewModel.State
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.setProgress
import ch.elvinix.florapp.util.SpannableBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackupActivity : BaseActivity() {
	private val viewModel by viewModels<BackupViewModel>()
	
	/**
	 * A cancelled picker ends the activity without a backup; on success the chosen URI, which may
	 * be null, is handed to the view model.
	 */
	val selectExportFile = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
		if (activityResult.resultCode == RESULT_OK) {
			viewModel.backup(activityResult.data?.data)
		} else {
			finish()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		viewModel.state.observe(this) { state ->
			when (state) {
				is State.GetFile -> {
					// The pattern gives names such as florapp-yyyyMMdd-HHmmss.zip, with English
					// locale keeping the digits ASCII.
					val filename = "florapp-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH).format(Date()) + ".zip"
					val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
						addCategory(Intent.CATEGORY_OPENABLE)
						type = "application/zip"
						putExtra(Intent.EXTRA_TITLE, filename)
					}
					// After recreation the observer gets GetFile again, and the earlier picker
					// launch is still pending, so launching only on a fresh start avoids a second
					// picker.
					if (savedInstanceState == null) {
						selectExportFile.launch(intent)
					}
				}
				
				is State.Backup -> {
					val percent = state.percent
					// Each progress update reuses the open progress dialog and only builds one
					// when another dialog, or none, is showing.
					if (currentDialogType != VisibleDialog.BACKUP) {
						closeDialog()
						currentDialogType = VisibleDialog.BACKUP
						currentDialog = ProgressDialogBuilder(this@BackupActivity).apply {
							setTitle(R.string.backup_progress)
							determinate = true
						}.show()
					}
					
					currentDialog?.setProgress(percent)
				}
				
				is State.Error -> {
					val error = state.errorMessage
					// Repeated Error states keep the first dialog; either OK or cancel ends the
					// activity.
					if (currentDialogType != VisibleDialog.ERROR) {
						closeDialog()
						val text = SpannableBuilder(getString(R.string.backup_error))
						error?.let {
							text.append("\n\n")
							text.append(error, SpannableBuilder.Addon(this@BackupActivity))
						}
						
						currentDialogType = VisibleDialog.ERROR
						currentDialog = AlertDialogBuilder(this@BackupActivity).apply {
							setTitle(R.string.error)
							setMessage(text.spannable)
							setOnCancelListener { finish() }
							setPositiveButton(R.string.ok) { finish() }
						}.show()
					}
				}
				
				is State.Done -> {
					val fileName = state.fileName
					// The caller reads the backup file's name from the "fileName" extra of the
					// result intent.
					closeDialog()
					val data = Intent().apply { putExtra("fileName", fileName) }
					setResult(RESULT_OK, data)
					finish()
				}
			}
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Dismisses any open dialog so it does not outlive the activity's window.
		closeDialog()
	}
	
	private var currentDialog: AlertDialog? = null
	private var currentDialogType = VisibleDialog.NONE
	
	
	private fun closeDialog() {
		currentDialogType = VisibleDialog.NONE
		currentDialog?.dismiss()
		currentDialog = null
	}
	
	enum class VisibleDialog {
		NONE, BACKUP, ERROR
	}
}
