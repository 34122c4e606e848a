/*
 * Lists one survey's observations and sends every change through activity-result launchers that
 * reload the list when they return. The launchers are property initialisers, so they are
 * registered before the activity starts, as the result API requires. onCreate reads the survey id,
 * wires the list and the add button, then loads once. Adding chains two launches: the species
 * picker's result starts the observation editor, and the editor's result sets this screen's result
 * and reloads. The settings dialog writes its choice to Preferences before reloading, so the rows
 * always show the stored settings.
 */
package ch.elvinix.florapp.ui.activity.surveyobservations

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.ui.activity.habitatanalysis.HabitatAnalysisActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.activity.surveyobservation.SurveyObservationActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectHabitatAnalysisMethodDialog
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog
import ch.elvinix.florapp.util.Compat

/**
 * The observations of the survey given as "surveyId", shown as SurveyObservationsSettings says:
 * add one (species picker in the survey context, then the survey observation editor), open one,
 * change what the rows show, analyse the habitat of the survey's observations. RESULT_OK goes back
 * once an observation was saved or deleted.
 */
class SurveyObservationsActivity : BaseActivity() {
    /**
     * Set in onCreate from the "surveyId" extra; every launcher callback and loadObservations read
     * it, so none of them may run before onCreate.
     */
    private lateinit var surveyId: SurveyId
    private lateinit var list: ListView
    private lateinit var empty: TextView
    private val adapter = SurveyObservationsAdapter()

    private val editObservationAction =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any code other than RESULT_CANCELED counts as a change, a custom code included. The
            // reload below runs whatever the code.
            if (it.resultCode != Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_OK)
            }
            loadObservations()
        }

    private val selectSpeciesAction =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data = it.data
            // A cancelled picker or a result without data starts no editor, so nothing is added.
            // The editor gets the picked species and the "originalSpecies" extra, which may be
            // null.
            if (it.resultCode == Activity.RESULT_OK && data != null) {
                editObservationAction.launch(
                    SurveyObservationActivity.createIntent(this, surveyId, SelectSpeciesActivity.species(data), data.getStringExtra("originalSpecies")),
                )
            }
        }

    private val settingsAction = registerForDialogResult<SurveyObservationsSettingsDialog> {
        val data = it.data
        // Cancel or missing data leaves both the preferences and the rows untouched. On OK the
        // settings are stored first, because loadObservations reads them back from Preferences.
        if (it.resultCode == Activity.RESULT_OK && data != null) {
            Preferences.instance(this).setSurveyObservationsSettings(SelectUnitDialog.settings(data))
            loadObservations()
        }
    }

    private val selectHabitatAnalysisMethodAction = registerForDialogResult<SelectHabitatAnalysisMethodDialog> {
        val data = it.data
        if (it.resultCode == Activity.RESULT_OK && data != null) {
            // A plain start with no result callback, so the list is not reloaded when the analysis
            // screen closes.
            startActivity(
                android.content.Intent(this, HabitatAnalysisActivity::class.java)
                    .putExtra("surveyId", surveyId)
                    .putExtra("method", SelectGridDialog.method(data)),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_observations_activity)
        setTitle(R.string.survey_observations_title)
        // Read before any listener is set, since every click handler and loadObservations use it.
        surveyId = Compat.getSerializableValue(intent, "surveyId", SurveyId::class.java)

        list = findViewById(R.id.list)
        empty = findViewById(R.id.empty)
        list.adapter = adapter
        // The position indexes adapter.items as last loaded, so the id is the one of the row shown
        // when the click happened.
        list.setOnItemClickListener { _, _, position, _ ->
            editObservationAction.launch(SurveyObservationActivity.intent(this, adapter.getItem(position).id))
        }
        findViewById<View>(R.id.add).setOnClickListener {
            selectSpeciesAction.launch(SelectSpeciesActivity.intent(this, SelectSpeciesActivity.UsageContext.SURVEY, null))
        }
        loadObservations()
    }

    /**
     * Re-queries the domain service instead of patching the list, so saved, added and deleted
     * observations all show after any return. Called from onCreate and from the editor and
     * settings handlers.
     */
    private fun loadObservations() {
        adapter.settings = Preferences.instance(this).getSurveyObservationsSettings()
        // By layer, then by dominance (class or percent), then by name.
        adapter.items = DependencyProvider.domainService(this).observations(surveyId).sortedWith(
            Comparator(Observation::compareByStratum)
                .then(Observation::compareByDominance)
                .then(Observation::compareByAbsoluteDominance)
                .then(Observation::compareByName),
        )
        // Called after both settings and items are replaced, so the ListView redraws every row
        // with both.
        adapter.notifyDataSetChanged()
        // The empty text shows only when the survey has no observations, e.g. before the first one
        // is added.
        empty.visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey_observations, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The rows show the stored settings (loadObservations read them), so the dialog starts from those.
            R.id.settings -> settingsAction.launch(SurveyObservationsSettingsDialog().apply { arguments = bundleOf("settings" to adapter.settings) })
            R.id.habitat_analysis -> selectHabitatAnalysisMethodAction.launch(SelectHabitatAnalysisMethodDialog())
            else -> return super.onOptionsItemSelected(item)
        }
        // Only the two handled items reach this line; any other item returns the superclass's
        // answer above.
        return true
    }
}
