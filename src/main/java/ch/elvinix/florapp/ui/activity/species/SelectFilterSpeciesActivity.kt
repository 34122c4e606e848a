/*
 * Lets the user pick one species from the ids passed in the intent extra "speciesIds", narrowed by
 * species group and by typed text. onCreate loads and sorts the species on a background thread and
 * starts with every group present selected. Once loading is done, the UI thread calls updateItems,
 * which the text listener and the groups dialog result also call. updateItems keeps species whose
 * group is selected, applies HostFilter with SpeciesTextMatch, and hands the result to
 * SpeciesAdapter or shows the empty view. Tapping a row returns that species under "species" with
 * RESULT_OK, readable through species().
 */
package ch.elvinix.florapp.ui.activity.species

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.util.SpeciesTextMatch
import ch.elvinix.florapp.util.getSerializableValue
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.databinding.SelectSpeciesActivityBinding
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.filter.HostFilter
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.view.ViewUtils
import ch.elvinix.florapp.ui.dialog.SelectSpeciesGroupsDialog

import kotlin.concurrent.thread

class SelectFilterSpeciesActivity : BaseActivity() {

    /**
     * Replaces the group selection with the dialog's choice and refilters; a result without data
     * leaves the selection and list unchanged.
     */
    private val selectSpeciesGroupsAction =
        registerForDialogResult<SelectSpeciesGroupsDialog> { result ->
            result.data?.let { data ->
                selectedGroups = SelectGridDialog.speciesGroups(data)
                updateItems()
            }
        }

    private lateinit var selectedGroups: HashSet<SpeciesGroupId>
    private lateinit var allSpecies: List<Species>
    private lateinit var filteredSpecies: List<Species>
    private lateinit var binding: SelectSpeciesActivityBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectSpeciesActivityBinding.inflate(layoutInflater)

        binding.filter.setOnTextChangedListener { _ ->
            updateItems()
        }

        // Each row keeps its SpeciesAdapter.Wrapper as the view tag, so the tapped view's tag
        // yields the species last bound to it.
        binding.list.setOnItemClickListener { _, view, _, _ ->
            val selectedSpecies = (view.tag as SpeciesAdapter.Wrapper).species
            setResult(RESULT_OK, Intent().putExtra("species", selectedSpecies))
            finish()
        }

        binding.list.adapter = SpeciesAdapter()
        // The layout's group hint, label and group views stay hidden; groups are changed through
        // the groups menu item instead.
        binding.speciesGroupsHint.visibility = View.GONE
    binding.speciesGroupsLabel.visibility = View.GONE
        binding.speciesGroups.visibility = View.GONE
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The content stays hidden behind the loader until the background load has filled the
        // list.
        binding.content.visibility = View.GONE
        binding.loader.visibility = View.VISIBLE

        // allSpecies and selectedGroups are assigned on this thread before the runOnUiThread block
        // is posted, so that block reads both already set.
        thread {
            allSpecies = DependencyProvider.domainService(this@SelectFilterSpeciesActivity)
                .species(intent.getIntArrayExtra("speciesIds")!!.map { SpeciesId(it) }).sortedWith(DescendingSpeciesOrder())
            // Starts with every group that occurs among the loaded species, so the first list
            // shows all of them; species in groups 3 and 5 give the set {3, 5}.
            selectedGroups = allSpecies.map { it.speciesGroup.id }.toHashSet()

            runOnUiThread {
                updateItems()

                binding.content.visibility = View.VISIBLE
                binding.loader.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.select_species, menu)
        ViewUtils.withOverflowMenuView(this) {
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.references).isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            R.id.groups -> {
                // Until the background load has set selectedGroups, the item does nothing but
                // still reports the event as handled.
                if (!::selectedGroups.isInitialized) return true
                val dialog = SelectSpeciesGroupsDialog(SelectSpeciesGroupsDialog.UsageContext.OBSERVATION, selectedGroups)
                selectSpeciesGroupsAction.launch(dialog)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private val filter = HostFilter(0)

    /**
     * Filters in two stages: first by membership of the species group in selectedGroups, then by
     * the trimmed filter text through HostFilter. With groups {3} selected and text " oak ", only
     * group-3 species that the filter accepts for "oak" remain.
     */
    private fun updateItems() {
        val text = binding.filter.text.trim().toString()
        val species =
            allSpecies
                .filter { selectedGroups.contains(it.speciesGroup.id) }
                .let { filter.filter(it, text, SpeciesTextMatch()) as List<Species> }

        // When nothing is left, the list is hidden and the adapter keeps its previous items.
        if (species.isEmpty()) {
            binding.list.visibility = View.GONE
            binding.empty.visibility = View.VISIBLE
        } else {
            binding.list.visibility = View.VISIBLE
            (binding.list.adapter as SpeciesAdapter).updateItems(species, emptyList(), null)
            binding.empty.visibility = View.GONE
        }

        filteredSpecies = species
    }

    companion object {
        /** The species picked, from the result data. */
        fun species(data: Intent): Species = data.getSerializableValue("species", Species::class.java)
    }
}
