/*
 * Shows the settings screen and keeps it in step with SettingsViewModel: the observed state is
 * drawn by showState, and clicks and switch changes are passed back to the view model. Other
 * screens are opened through result launchers held as fields, which AndroidX requires to be
 * registered before the activity is started. Most launchers, on RESULT_OK, call
 * viewModel.updateState, sometimes with a message that showState then shows in a Snackbar. Data
 * thus goes round one loop: user action, another screen or the view model, new state, redraw.
 */
package ch.elvinix.florapp.ui.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SettingsActivityBinding
import ch.elvinix.florapp.ui.activity.backup.BackupActivity
import ch.elvinix.florapp.ui.activity.deleteaccount.DeleteAccountActivity
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsActivity
import ch.elvinix.florapp.ui.activity.downloadoccurrences.DownloadOccurrencesActivity
import ch.elvinix.florapp.ui.activity.restore.RestoreActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.ResetSyncDialog
import ch.elvinix.florapp.util.SpannableBuilder
import ch.elvinix.florapp.util.extension.formatCompact

import com.google.android.material.snackbar.Snackbar

class SettingsActivity : BaseActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsActivityBinding

    val viewModel: SettingsViewModel by viewModels()

    /**
     * Only a successful login refreshes the state, so a cancelled login leaves the screen
     * unchanged.
     */
    private val loginAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.updateState()
        }
    }

    /**
     * Login started from the default projects button; on success it calls onDefaultProjectsClick
     * again, which checks authentication anew before opening the projects screen.
     */
    private val loginForDefaultProjectsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            onDefaultProjectsClick()
        }
    }

    /**
     * Refreshes on any result code, cancel included, and gives no message.
     */
    private val downloadOccurrencesAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.updateState()
    }

    private val deleteObservationsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The message passed here reaches showState through the state and becomes a Snackbar.
            viewModel.updateState(getString(R.string.settings_observations_deleted))
        }
    }

    private val backupDataAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // A result without a data intent shows nothing; the fileName extra is read with !!, so
            // a missing extra throws. For fileName "a.zip" the "{file}" placeholder in the
            // template becomes "a.zip".
            it.data?.let { intent ->
                val fileName = intent.getStringExtra("fileName")!!
                viewModel.updateState(getString(R.string.settings_backed_up).replace("{file}", fileName))
            }
        }
    }

    private val restoreDataAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.let { intent ->
                val fileName = intent.getStringExtra("fileName")!!
                // Same placeholder handling as the backup result, with the restore template.
                viewModel.updateState(getString(R.string.settings_restored).replace("{file}", fileName))
            }
        }
    }

    private val resetSyncAction = registerForDialogResult<ResetSyncDialog> {
        // Without the confirmation the dialog closes with no result, and then neither the state
        // nor the message changes.
        if (it.resultCode == RESULT_OK) viewModel.updateState(getString(R.string.settings_sync_reset))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are attached to the inflated views first; the views are shown only at
        // setContentView below.
        binding = SettingsActivityBinding.inflate(layoutInflater)

        binding.login.setOnClickListener {
            loginAction.launch(DependencyProvider.loginActivity(this))
        }

        binding.logout.setOnClickListener {
            viewModel.logout()
        }

        binding.deleteAccount.setOnClickListener {
            val intent = Intent(this, DeleteAccountActivity::class.java)
            startActivity(intent)
        }

        binding.downloadOccurrences.setOnClickListener {
            val intent = Intent(this, DownloadOccurrencesActivity::class.java)
            // With laterHint false the same extra is sent from both download buttons.
            intent.putExtra("laterHint", false)
            downloadOccurrencesAction.launch(intent)
        }

        // Launches exactly what the download button launches; showState shows only one of the two,
        // depending on whether a last update date exists.
        binding.updateOccurrences.setOnClickListener {
            val intent = Intent(this, DownloadOccurrencesActivity::class.java)
            intent.putExtra("laterHint", false)
            downloadOccurrencesAction.launch(intent)
        }

        binding.defaultProjects.setOnClickListener {
            onDefaultProjectsClick()
        }

        binding.deleteObservations.setOnClickListener {
            val intent = Intent(this, DeleteObservationsActivity::class.java)
            deleteObservationsAction.launch(intent)
        }

        binding.resetSync.setOnClickListener {
            // This button is shown only while state.canResetSynchronization is true.
            resetSyncAction.launch(ResetSyncDialog())
        }

        binding.backup.setOnClickListener {
            val intent = Intent(this, BackupActivity::class.java)
            backupDataAction.launch(intent)
        }

        binding.restore.setOnClickListener {
            val intent = Intent(this, RestoreActivity::class.java)
            restoreDataAction.launch(intent)
        }

        // Each switch change goes straight to the view model; showState sets these switches with
        // setCheckedSilent instead of isChecked.
        binding.wgs84.setOnCheckedChangeListener { _, checked ->
            viewModel.setWgs84(checked)
        }

        binding.decimeterPrecision.setOnCheckedChangeListener { _, checked ->
            viewModel.setDecimeterPrecision(checked)
        }

        binding.rms2d.setOnCheckedChangeListener { _, checked ->
            viewModel.setRms2d(checked)
        }
        binding.enableExtendedLichens.setOnCheckedChangeListener { _, checked ->
            viewModel.setExtendedLichensForm(checked)
        }

        binding.version.setOnClickListener {
            // The view model counts these taps; the activity does nothing else with them.
            viewModel.increaseTestModeClicks()
        }

        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The activity is the lifecycle owner, so showState runs only while it is active, and a
        // new observer gets the latest state again.
        viewModel.state.observe(this, ::showState)
    }

    /**
     * Rebuilds the whole screen from one state, so each call overwrites every text, visibility and
     * switch it touches.
     */
    private fun showState(state: SettingsViewModel.State) {
        val username = state.username

        if (username != null) {
            val userText = SpannableBuilder(getString(R.string.settings_logged_in))
            // The "{user}" placeholder in the logged-in template is replaced by the username.
            userText.replace("{user}", username, SpannableBuilder.Addon(this, 2))
            binding.user.text = userText.spannable
            binding.login.visibility = View.GONE
            binding.logout.visibility = View.VISIBLE
        } else {
            binding.user.text = getString(R.string.settings_not_logged_in)
            binding.login.visibility = View.VISIBLE
            binding.logout.visibility = View.GONE
        }

        val lastOccurrencesUpdate = state.speciesListLastUpdate
        if (lastOccurrencesUpdate != null) {
            val occurrencesText = SpannableBuilder(getString(R.string.settings_occurrences_last_update))
            // The "{date}" placeholder gets the last update date in its formatCompact form; a null
            // date means no data, which shows the download button instead of the update button.
            occurrencesText.replace("{date}", lastOccurrencesUpdate.formatCompact(), SpannableBuilder.Addon(this, 2))
            binding.occurrences.text = occurrencesText.spannable
            binding.downloadOccurrences.visibility = View.GONE
            binding.updateOccurrences.visibility = View.VISIBLE
        } else {
            binding.occurrences.text = getString(R.string.settings_occurrences_none)
            binding.downloadOccurrences.visibility = View.VISIBLE
            binding.updateOccurrences.visibility = View.GONE
        }

        // Hidden with GONE, so it also takes no space in the layout.
        binding.resetSync.visibility = if (state.canResetSynchronization) View.VISIBLE else View.GONE

        binding.wgs84.setCheckedSilent(state.wgs84)
        binding.decimeterPrecision.setCheckedSilent(state.decimeterPrecision)
        binding.rms2d.setCheckedSilent(state.rms2d)
        binding.enableExtendedLichens.setCheckedSilent(state.extendedLichensForm)

        binding.enableExtendedLichens.isVisible = true
        binding.version.text = "FlorApp 3.6.1 (201)"

        // A null message shows nothing; any other text appears as a long Snackbar on the container
        // view.
        state.message?.let {
            Snackbar.make(
                findViewById(R.id.container), it, Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Authentication is checked on each click; if the user is logged out, login comes first and
     * its result launcher calls this method again.
     */
    fun onDefaultProjectsClick() {
        val userManager = DependencyProvider.userManager(application)
        if (userManager.isAuthenticated) {
            val intent = Intent(this, DefaultProjectsActivity::class.java)
            startActivity(intent)
        } else {
            loginForDefaultProjectsAction.launch(DependencyProvider.loginActivity(this))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes to the back dispatcher, so it acts just like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
