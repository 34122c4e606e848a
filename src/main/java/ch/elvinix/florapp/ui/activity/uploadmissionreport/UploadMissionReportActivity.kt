/*
 * Uploads the mission report passed in the intent, and the view model's state drives the screen.
 * Each new state first dismisses the previous state's dialog. It then shows a progress dialog,
 * starts the login screen, shows an error, or finishes with RESULT_OK. A login that ends with OK
 * starts the upload again, and any other login result finishes the screen.
 */
package ch.elvinix.florapp.ui.activity.uploadmissionreport

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.ui.activity.uploadmissionreport.UploadMissionReportViewModel.State
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.extension.viewModels

/**
 * Uploads the mission report of the extra "report": logs in when needed, shows the upload and an
 * error, and ends with RESULT_OK once the report is uploaded.
 */
class UploadMissionReportActivity : BaseActivity() {
    private val viewModel by viewModels {
        // The report is read from the intent when the view model is first created.
        UploadMissionReportViewModel(application, Compat.getSerializableValue(intent, "report", MissionReport::class.java))
    }
    private var dialog: AlertDialog? = null

    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) viewModel.startUpload() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismissing first keeps at most one dialog on screen.
        viewModel._state.observe(this) { state ->
            dialog?.dismiss()
            dialog = null
            when (state) {
                is State.Uploading -> dialog = ProgressDialogBuilder(this).setTitle(R.string.upload_mission_report_progress).show()
                is State.NotAuthenticated -> login.launch(DependencyProvider.loginActivity(this))
                is State.Error -> dialog = AlertDialogBuilder(this)
                    .setTitle(R.string.error)
                    .setMessage(getString(R.string.upload_mission_report_error) + (state.errorMessage?.let { "\n\n$it" } ?: ""))
                    .setOnCancelListener { finish() }
                    .setPositiveButton(R.string.ok) { finish() }
                    .show()
                is State.Done -> {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
        dialog?.dismiss()
    }
}
