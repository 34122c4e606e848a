/*
 * Shows observations in a list fed by ObservationsViewModel. onCreate builds the view model with
 * the optional ids and wires the list, text filter, group filter and add button. Each new state is
 * then drawn by display. display ends by invalidating the options menu, so the menu is rebuilt and
 * the checked sort item always follows viewModel.sortOrder. Results from the species-group dialog,
 * the editor and the add flow all go back into the view model, which answers with a new state.
 */
package ch.elvinix.florapp.ui.activity.observations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.SavedStateHandle
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.ObservationsActivityBinding
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.SortOrder
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.SelectSpeciesGroupDialog
import ch.elvinix.florapp.util.Compat

/**
 * The list of all observations, or of the ones whose ids come in the "ids" extra.
 */
class ObservationsActivity : BaseActivity() {

    private lateinit var binding: ObservationsActivityBinding
    private lateinit var viewModel: ObservationsViewModel
    /**
     * Created with the activity. display replaces its items wholesale on every state.
     */
    private val adapter = ObservationsAdapter()
    // The menu's sort orders: item id to order and title.
    private val sortOrders = mapOf(R.id.sort_by_name to (SortOrder.BY_NAME to R.string.observations_sort_by_name),
        R.id.sort_by_time to (SortOrder.BY_TIME to R.string.observations_sort_by_time),
        R.id.sort_by_certainty to (SortOrder.BY_CERTAINTY to R.string.observations_sort_by_certainty))

    /**
     * A dismissed dialog, or a result without "speciesGroup", changes nothing. Clearing the group
     * goes through the close button instead.
     */
    private val selectSpeciesGroupAction = registerForDialogResult<SelectSpeciesGroupDialog> { result ->
        Compat.getSerializableOrNull(result.data, "speciesGroup", SpeciesGroup::class.java)?.let { viewModel.updateSpeciesGroup(it) }
    }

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

        // The extra holds raw int ids, and each becomes an ObservationId. Without the extra, ids
        // stays null and is passed on as null.
        val ids = intent.getIntArrayExtra("ids")?.mapTo(ArrayList()) { ObservationId(it) }
        viewModel = getViewModel(ObservationsViewModel::class.java) {
            ObservationsViewModel(application, SavedStateHandle(), ids)
        }
        binding.list.adapter = adapter
        // A row opens its observation; the list then shows what the editor changed or deleted.
        val showObservationAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.getSerializableExtra("observationId")?.let { viewModel.updateItem(it as ObservationId) }
        }
        // The clicked item is cast to InternalListItem, so a click assumes the row at that
        // position is one.
        binding.list.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position) as ObservationsViewModel.InternalListItem
            showObservationAction.launch(ObservationActivity.getShowIntent(this, item.id, null))
        }
        binding.empty.setText(R.string.observations_empty)
        binding.noMatch.setText(R.string.observations_no_match)
        // Every text change re-filters through the view model.
        binding.filter.onTextChangedListener = { viewModel.updateFilter(it) }
        binding.groupFilterClose.setOnClickListener { viewModel.updateSpeciesGroup(null) }
        binding.add.setOnClickListener { createObservationAction.launch(SelectSpeciesActivity.createObservationIntent(this, null)) }
        viewModel.state.observe(this) { display(it as ObservationsViewModel.State) }
    }

    /**
     * Loader, empty text and no-match text each show only for their own state. The list gets items
     * only in Ready; any other state empties the adapter.
     */
    private fun display(state: ObservationsViewModel.State) {
        binding.loader.visibility = if (state is ObservationsViewModel.State.Loading) View.VISIBLE else View.GONE
        binding.empty.visibility = if (state is ObservationsViewModel.State.Empty) View.VISIBLE else View.GONE
        binding.noMatch.visibility = if (state is ObservationsViewModel.State.NoMatch) View.VISIBLE else View.GONE
        binding.filter.visibility = if (state.canFilter) View.VISIBLE else View.GONE
        adapter.items = (state as? ObservationsViewModel.State.Ready)?.items ?: emptyList<Any>()
        // The whole list was replaced, so the adapter is told that everything changed.
        adapter.notifyDataSetChanged()
        (state as? ObservationsViewModel.State.Ready)?.highlightItemAtIndex?.let { binding.list.setSelection(it) }
        // The group filter bar shows in Ready and in NoMatch whenever a group is set, so the user
        // can still clear a filter that matches nothing.
        val speciesGroup = (state as? ObservationsViewModel.State.Ready)?.speciesGroup ?: (state as? ObservationsViewModel.State.NoMatch)?.speciesGroup
        binding.groupFilter.visibility = if (speciesGroup != null) View.VISIBLE else View.GONE
        binding.groupFilterName.text = speciesGroup
        // Rebuilds the menu so its checked sort item matches the new state.
        invalidateOptionsMenu()
    }

    /**
     * The group filter item comes first. The three sort items share the group id
     * R.id.sort_by_name, and setGroupCheckable(…, true, true) makes them exclusive, with the one
     * matching viewModel.sortOrder checked.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.group_filter, Menu.NONE, R.string.select_species_group_title)
        sortOrders.forEach { (id, order) ->
            menu.add(R.id.sort_by_name, id, Menu.NONE, order.second).isChecked = viewModel.sortOrder == order.first
        }
        menu.setGroupCheckable(R.id.sort_by_name, true, true)
        return true
    }

    /**
     * "in sortOrders" tests the item id against the map's keys, so getValue cannot fail on that
     * branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.group_filter -> selectSpeciesGroupAction.launch(SelectSpeciesGroupDialog())
            in sortOrders -> viewModel.updateSortOrder(sortOrders.getValue(item.itemId).first)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * A survey without an id, or whose observations have no ids, yields an empty int array rather
     * than a missing extra. Observations without an id are dropped.
     */
    companion object {
        /** The list of a survey's observations. */
        @JvmStatic
        fun intent(context: Context, survey: Survey): Intent = Intent(context, ObservationsActivity::class.java)
            .putExtra("ids", (survey.id?.let { DependencyProvider.domainService(context).observations(it) } ?: emptyList())
                .mapNotNull { it.id?.value }.toIntArray())
    }
}
