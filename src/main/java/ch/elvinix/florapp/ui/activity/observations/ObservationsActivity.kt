package ch.elvinix.florapp.ui.activity.observations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.SavedStateHandle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.ObservationsActivityBinding
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * The list of all observations, or of the ones whose ids come in the "ids" extra.
 */
class ObservationsActivity : BaseActivity() {

    private lateinit var binding: ObservationsActivityBinding
    private lateinit var viewModel: ObservationsViewModel
    private val adapter = ObservationsAdapter()

    /** A new observation from the add button joins the list, highlighted. */
    private val createObservationAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        if (it.resultCode == RESULT_OK && data != null) viewModel.updateItem(SelectSpeciesActivity.observationId(data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ObservationsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.observations_title)

        val ids = intent.getIntArrayExtra("ids")?.mapTo(ArrayList()) { ObservationId(it) }
        viewModel = getViewModel(ObservationsViewModel::class.java) {
            ObservationsViewModel(application, SavedStateHandle(), ids)
        }
        binding.list.adapter = adapter
        binding.empty.setText(R.string.observations_empty)
        binding.noMatch.setText(R.string.observations_no_match)
        binding.filter.onTextChangedListener = { viewModel.updateFilter(it) }
        binding.add.setOnClickListener { createObservationAction.launch(SelectSpeciesActivity.createObservationIntent(this, null)) }
        viewModel.state.observe(this) { display(it as ObservationsViewModel.State) }
    }

    private fun display(state: ObservationsViewModel.State) {
        binding.loader.visibility = if (state is ObservationsViewModel.State.Loading) View.VISIBLE else View.GONE
        binding.empty.visibility = if (state is ObservationsViewModel.State.Empty) View.VISIBLE else View.GONE
        binding.noMatch.visibility = if (state is ObservationsViewModel.State.NoMatch) View.VISIBLE else View.GONE
        binding.filter.visibility = if (state.canFilter) View.VISIBLE else View.GONE
        adapter.items = (state as? ObservationsViewModel.State.Ready)?.items ?: emptyList<Any>()
        adapter.notifyDataSetChanged()
        (state as? ObservationsViewModel.State.Ready)?.highlightItemAtIndex?.let { binding.list.setSelection(it) }
    }

    companion object {
        /** The list of a survey's observations. */
        @JvmStatic
        fun intent(context: Context, survey: Survey): Intent = Intent(context, ObservationsActivity::class.java)
            .putExtra("ids", (survey.id?.let { DependencyProvider.domainService(context).observations(it) } ?: emptyList())
                .mapNotNull { it.id?.value }.toIntArray())
    }
}
