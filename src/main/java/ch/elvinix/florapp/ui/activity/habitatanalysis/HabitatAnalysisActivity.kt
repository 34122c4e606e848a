/*
 * Shows the habitats that a habitat analyzer derives from one survey's observations, with a text
 * filter and an indicator-species count, and can let the user pick one habitat and hand it back to
 * the caller. The caller passes the analysis method, the survey id and a "selectable" flag as
 * intent extras. onCreate builds the view binding by hand, loads the survey, fills habitats once
 * and then calls updateFilter. Every change to the filter text runs updateFilter again over the
 * full habitats list and pushes the matches into the adapter. In selectable mode a list tap opens
 * a confirm dialog, and its positive result sets RESULT_OK and finishes the activity.
 */
package ch.elvinix.florapp.ui.activity.habitatanalysis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.MissionsFragmentBinding
import ch.elvinix.florapp.domain.HabitatAnalyzer
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.DialogResult
import androidx.fragment.app.DialogFragment
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.util.Util

class HabitatAnalysisActivity : BaseActivity() {
    /**
     * This is the full, unfiltered analyzer result. It is filled once in onCreate and never
     * narrowed, so each updateFilter call starts again from every habitat.
     */
    val habitats = ArrayList<HabitatAnalyzer.Habitat>()
    lateinit var binding: MissionsFragmentBinding
    lateinit var method: HabitatAnalysisMethod
    /**
     * Stays 0 until onCreate has loaded the survey; while it is 0, updateFilter hides the
     * indicator-species group.
     */
    var indicatorSpecies: Int = 0
    /**
     * Runs only for the positive button. userData is the habitat passed with the dialog on a list
     * tap; its code is returned as "selectedHabitatCode" and its habitat type (TypoCH) as
     * "habitatType".
     */
    val confirmHabitatType = registerForDialogResult<DialogFragment> {
        if (it.type == DialogResult.Type.Positive) {
            val habitat = it.userData as HabitatAnalyzer.Habitat?

            val intent = Intent().apply {
                putExtra("selectedHabitatCode", habitat?.code)
                putExtra("habitatType", habitat?.baseValue as? HabitatType)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra means read-only mode: list taps then get only a transparent selector and
        // open no dialog.
        val selectable: Boolean = intent.getBooleanExtra("selectable", false)
        // The typed getSerializableExtra overload exists only from API 33 (TIRAMISU), so older
        // devices use the untyped call plus the cast. If the extra is missing, the cast to the
        // non-null type throws.
        this.method = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("method", HabitatAnalysisMethod::class.java) as HabitatAnalysisMethod
        } else {
            intent.getSerializableExtra("method") as HabitatAnalysisMethod
        };

        val view = layoutInflater.inflate(R.layout.habitat_analysis_activity, null, false)
        // The binding is assembled from the inflated habitat_analysis_activity layout.
        // requiredView throws if any of the five child views is absent.
        binding = MissionsFragmentBinding(
            view as LinearLayout,
            requiredView<TextView>(view, R.id.empty),
            requiredView<FilterView>(view, R.id.filter),
            requiredView<TextView>(view, R.id.indicator_species),
            requiredView<LinearLayout>(view, R.id.indicator_species_group),
            requiredView<ListView>(view, R.id.list)
        )

        binding.filter.setOnTextChangedListener {
            updateFilter(it)
        }

        // The adapter flag is true for every method except TypoCH.
        binding.list.adapter = HabitatAdapter(method != HabitatAnalysisMethod.TypoCH)

        if (selectable) {
            binding.list.setOnItemClickListener { _, _, position, _ ->
                val habitat = (binding.list.adapter as HabitatAdapter).getItem(position) as HabitatAnalyzer.Habitat

                // The habitat travels along as userData so that confirmHabitatType can return it.
                // Both buttons get a null listener, which leaves the outcome to the dialog result.
                confirmHabitatType(
                    AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null)
                        .setCancelable(false)
                        .setMessage(getString(R.string.habitat_analysis_habitat_confirm, habitat.code + " " + habitat.name))
                        .setNegativeButton(android.R.string.cancel, null),
                    habitat
                )
            }
        } else {
            binding.list.setSelector(android.R.color.transparent)
        }

        setContentView(binding.rootView)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.subtitle = Util.habitatAnalysisMethod(this, method);
        val surveyId = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("surveyId", SurveyId::class.java) as SurveyId
        } else {
            intent.getSerializableExtra("surveyId") as SurveyId
        }

        val domainService = DependencyProvider.domainService(this)
        // If the survey is not found, or its type is null, onCreate returns here. habitats then
        // stays empty and updateFilter is never called, so the adapter never receives items.
        val survey =
            domainService.surveysRepository.survey(surveyId) ?: return
        val initialMission = survey.type ?: return
        val observations = domainService.observations(surveyId)
        val habitatAnalyzer = domainService.habitatAnalyzer(method, initialMission)
        // habitats(observations) is cast to a list of HabitatAnalyzer.Habitat without a runtime
        // check of its elements.
        @Suppress("UNCHECKED_CAST")
        habitats.addAll(habitatAnalyzer.habitats(observations) as List<HabitatAnalyzer.Habitat>)
        indicatorSpecies = habitatAnalyzer.indicatorSpecies(observations)
        // The first pass uses whatever text the filter field already holds, so the list is filled
        // without waiting for a text change.
        updateFilter(binding.filter.text)
    }

    // Looks up a child view the layout must contain.
    private fun <T : View> requiredView(root: View, id: Int): T =
        root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.habitat_analysis, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        } else if (item.itemId == R.id.info) {
            // The current method is passed on so that the information screen shows the text for
            // the same method.
            val intent = Intent(this, HabitatAnalysisInformationActivity::class.java)
            intent.putExtra("method", method)
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A habitat matches when its normalized code starts with the normalized query, or when its
     * name or altName contains it; a null altName is treated as empty. For example, the query "4"
     * matches code "4.5" through the code test, but code "14" only if the name or altName contains
     * "4".
     */
    fun updateFilter(query: String) {
        val normalized = Util.normalize(query)
        val filtered =
            ArrayList(habitats.filter { (Util.normalize(it.code).startsWith(normalized) || Util.normalize(it.name).contains(normalized) || Util.normalize(it.altName.orEmpty()).contains(normalized)) })

        // When nothing matches, the indicator group and the list are hidden and the other view is
        // shown. The adapter is not updated in that case, so it keeps the previous matches while
        // hidden.
        if (filtered.isEmpty()) {
            binding.info.visibility = GONE
            binding.list.visibility = GONE
            binding.additional.visibility = VISIBLE
        } else {
            // For example, indicatorSpecies 7 shows the group with the label followed by ": 7",
            // while 0 hides it even when habitats match.
            binding.info.visibility = if (this.indicatorSpecies > 0) VISIBLE else GONE
            binding.subset.text =
                getString(R.string.habitat_analysis_indicator_species) + ": " + this.indicatorSpecies
            binding.list.visibility = VISIBLE
            binding.additional.visibility = GONE
            (binding.list.adapter as HabitatAdapter).updateItems(filtered)
        }
    }
}
