/*
 * Turns a set of pictures into a new observation. onCreate reads the picture URIs and their source
 * from the intent and hands them to ObservationFromImageViewModel. It then wires each button to a
 * view-model call or a launched activity and redraws the screen from the view model's state. The
 * identification, time dialog and location launchers feed their answers back into the view model.
 * The editor launcher instead closes this screen. All launchers are fields, so they are registered
 * before the activity starts, as the Activity Result API requires.
 */
package ch.elvinix.florapp.ui.activity.observationfromimage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.SavedStateHandle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.ObservationFromImageActivityBinding
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.Util
import java.util.Date

/**
 * A new observation from pictures (taken, picked or shared): the time and place come from their
 * EXIF data, the species from the picker or the identification, then the editor opens. Closes with
 * RESULT_OK once the editor has saved the observation.
 */
class ObservationFromImageActivity : BaseActivity() {
    /**
     * Assigned in onCreate. The click listeners and result callbacks read viewModel, so it must be
     * set before any of them can run.
     */
    private lateinit var binding: ObservationFromImageActivityBinding
    private lateinit var viewModel: ObservationFromImageViewModel

    /**
     * Only a saved observation closes this screen and passes RESULT_OK up. A cancelled editor
     * leaves the user here to change the time, place or species and try again.
     */
    private val createObservationAction = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * A cancelled identification, or one without data, keeps the current species. Otherwise the
     * species read from the result replaces it.
     */
    private val identifyAction = registerForActivityResult(StartActivityForResult()) {
        val data = it.data
        if (it.resultCode == RESULT_OK && data != null) viewModel.updateSpecies(IdentificationActivity.species(data))
    }

    /**
     * Tracking starts only when the location screen answers RESULT_OK. Otherwise the view model's
     * state stays as it was.
     */
    private val enableLocationAction = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) viewModel.startTracking()
    }

    /**
     * The dialog returns the chosen date under "date", which Compat.getSerializableValue reads as
     * a Date.
     */
    private val editTimeAction = registerForDialogResult<EditDateTimeDialog> {
        val data = it.data
        if (it.resultCode == RESULT_OK && data != null) viewModel.updateTime(Compat.getSerializableValue(data, "date", Date::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ObservationFromImageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.observation_from_image_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A share names its pictures in EXTRA_STREAM; the app's own start names them and the source.
        val sharing = intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE
        // ACTION_SEND carries a single Uri, so listOfNotNull yields a list of zero or one.
        // ACTION_SEND_MULTIPLE and the app's own intent() both carry an ArrayList under
        // EXTRA_STREAM, and a missing list becomes empty.
        val uris = when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(uriExtra())
            else -> uriListExtra() ?: emptyList()
        }
        // A share has no "source" extra, so SHARING is set here. Only the app's own start reads
        // the source that intent() put in.
        val source = if (sharing) ObservationFromImageSource.SHARING
            else Compat.getSerializableValue(intent, "source", ObservationFromImageSource::class.java)
        // getViewModel takes a factory lambda. The view model gets a new SavedStateHandle together
        // with the URIs and source found above.
        viewModel = getViewModel(ObservationFromImageViewModel::class.java) {
            ObservationFromImageViewModel(application, SavedStateHandle(), uris, source)
        }

        binding.pictures.picturesRepository = DependencyProvider.picturesRepository(this)
        // The pictures are shown only; this screen does not let the user change them.
        binding.pictures.isReadOnly = true
        // The dialog opens at the view model's current time.
        binding.timeGroup.setOnClickListener {
            editTimeAction.launch(EditDateTimeDialog(EditDateTimeDialog.Context.OBSERVATION, viewModel.time))
        }
        binding.track.setOnClickListener { viewModel.startTracking() }
        binding.fix.setOnClickListener { viewModel.fixLocation() }
        // The close icon and the button do the same thing: both pass whether the checkbox is
        // ticked.
        binding.locationHintClose.setOnClickListener { viewModel.closeLocationHint(binding.locationHintCheckbox.isChecked) }
        binding.locationHintButton.setOnClickListener { viewModel.closeLocationHint(binding.locationHintCheckbox.isChecked) }
        // Nothing happens when there is no species or it has no info URL.
        binding.speciesInfo.setOnClickListener { viewModel.species?.infoUrl?.let { Util.openUrlInBrowser(this, it) } }
        // The identify button and the identify-species link share this listener. It passes the
        // current species id (null when none), time, location and pictures.
        val identify = View.OnClickListener {
            identifyAction.launch(IdentificationActivity.intent(this, viewModel.species?.id, viewModel.time, viewModel.location, viewModel.pictures))
        }
        binding.identify.setOnClickListener(identify)
        binding.identifySpecies.setOnClickListener(identify)
        binding.createObservation.setOnClickListener { createObservation() }

        // The value is cast to State, so the view model must emit only State objects. Each one
        // redraws the whole screen.
        viewModel.state.observe(this) { display(it as ObservationFromImageViewModel.State) }
        // Only EnableLocation is handled; any other action value is ignored.
        viewModel.action.observe(this) {
            if (it is ObservationFromImageViewModel.Action.EnableLocation) {
                enableLocationAction.launch(Intent(this, EnableLocationActivity::class.java))
            }
        }
    }

    /** With an identified species the editor opens at once; without, the species picker comes first. */
    private fun createObservation() {
        // Read once, so the null check and the launch see the same species.
        val species = viewModel.species
        createObservationAction.launch(
            if (species != null) {
                ObservationActivity.getCreateIntent(this, species, null, viewModel.time, viewModel.location, viewModel.pictures, true)
            } else {
                SelectSpeciesActivity.createObservationIntent(this, viewModel.time, viewModel.location, viewModel.pictures)
            }
        )
    }

    /**
     * Until the state is Ready only the loading indicator shows and the content stays hidden.
     * Nothing below runs then.
     */
    private fun display(state: ObservationFromImageViewModel.State) {
        val ready = state as? ObservationFromImageViewModel.State.Ready
        binding.loading.visibility = if (ready == null) View.VISIBLE else View.GONE
        binding.scrollContainer.visibility = if (ready == null) View.GONE else View.VISIBLE
        if (ready == null) return

        binding.pictures.pictures = ready.pictures
        binding.time.text = ready.time
        binding.location.text = ready.location
        binding.locationHint.text = ready.locationHint
        // A null hint hides the hint text entirely.
        binding.locationHint.visibility = if (ready.locationHint != null) View.VISIBLE else View.GONE
        binding.tracking.visibility = if (ready.tracking) View.VISIBLE else View.GONE
        binding.track.visibility = if (ready.canTrackLocation) View.VISIBLE else View.GONE
        binding.fix.visibility = if (ready.canFixLocation) View.VISIBLE else View.GONE
        binding.accuracyWarning.visibility = if (ready.showAccuracyWarning) View.VISIBLE else View.GONE
        binding.locationHintGroup.visibility = if (ready.showLocationHint) View.VISIBLE else View.GONE
        // The species group and the identify link exclude each other. A species name shows the
        // group; no name shows the link instead.
        binding.speciesGroup.visibility = if (ready.speciesName != null) View.VISIBLE else View.GONE
        binding.identifySpecies.visibility = if (ready.speciesName == null) View.VISIBLE else View.GONE
        binding.speciesName.text = ready.speciesName
        binding.speciesAltName.text = ready.speciesAltName
        binding.speciesInfo.visibility = if (ready.speciesUrl != null) View.VISIBLE else View.GONE
    }

    /**
     * Up behaves like Back: it goes through the dispatcher, so any registered back callbacks run
     * too.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * From API 33 the typed getParcelableExtra is used. Earlier versions fall back to the untyped,
     * deprecated call.
     */
    @Suppress("DEPRECATION")
    private fun uriExtra(): Uri? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else intent.getParcelableExtra(Intent.EXTRA_STREAM)

    /**
     * Same split as uriExtra, for the list form that ACTION_SEND_MULTIPLE and intent() use.
     */
    @Suppress("DEPRECATION")
    private fun uriListExtra(): List<Uri>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)

    /**
     * intent() stores the URIs under EXTRA_STREAM, the same key a share uses, so onCreate reads
     * both through uriListExtra. The source goes in as a Serializable under "source".
     */
    companion object {
        /** The pictures the camera took or the gallery gave, from [source]. */
        fun intent(context: Context, imageUris: List<Uri>, source: ObservationFromImageSource): Intent =
            Intent(context, ObservationFromImageActivity::class.java)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(imageUris))
                .putExtra("source", source)
    }
}
