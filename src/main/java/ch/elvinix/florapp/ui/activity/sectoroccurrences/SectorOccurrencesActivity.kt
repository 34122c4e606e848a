/*
 * Lists the species occurrences of one sector, whose id arrives as a serializable intent extra,
 * and lets the user narrow them by year ranges and name text and change the sort order. onCreate
 * loads the occurrences once into allOccurrences and restores sortOrder and yearsFilter from saved
 * state. displayOccurrences then rebuilds the visible list from that fixed list whenever a filter
 * or the sort changes. Tapping an entry opens ObservationActivity, and a RESULT_OK from it is
 * passed back to this activity's caller, which then closes. Sort order and year filter survive
 * recreation through onSaveInstanceState.
 */
package ch.elvinix.florapp.ui.activity.sectoroccurrences

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SectorOccurrencesActivityBinding
import ch.elvinix.florapp.domain.model.Occurrence
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.OccurrenceType
import ch.elvinix.florapp.domain.model.SortOrder
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.SelectYearRangeDialog
import ch.elvinix.florapp.util.SearchType
import ch.elvinix.florapp.util.filtered

class SectorOccurrencesActivity : BaseActivity() {
    private lateinit var binding: SectorOccurrencesActivityBinding
    /**
     * Set once in onCreate and never changed afterwards; every redraw starts again from this list,
     * so filters do not stack on each other.
     */
    private lateinit var allOccurrences: List<Occurrence>

    private var sortOrder = SortOrder.BY_NAME
    /**
     * An empty set means no year filtering; otherwise an occurrence is kept if it matches any
     * entry.
     */
    private var yearsFilter = emptySet<YearFilter>()

    /**
     * The picked ranges become the filter set and the list is redrawn immediately; a cancelled
     * dialog leaves the filter as it was.
     */
    private val selectYearRangeDialogAction = registerForDialogResult<SelectYearRangeDialog> { result ->
        result.data?.let { yearsFilter = SelectYearRangeDialog.filter(it) }
        displayOccurrences()
    }

    /**
     * Only RESULT_OK is forwarded and closes this screen; any other result leaves the user on this
     * list.
     */
    private val createObservationAction: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the typed lookup, older versions the deprecated one. The non-null
        // cast throws if the extra is missing.
        val id: OccurrenceSectorId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("sectorId", OccurrenceSectorId::class.java) as OccurrenceSectorId
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("sectorId") as OccurrenceSectorId
        }
        val provider = DependencyProvider.occurrencesProvider(this)
        val sector = provider.sector(id)
        // An unknown sector closes the activity before the binding is inflated, so nothing below
        // runs.
        if (sector == null) {
            finish()
            return
        }

        // occurrences whose species is unknown are skipped; a last observed year of 0 means unknown
        allOccurrences = provider.occurrences(id).mapNotNull {
            provider.speciesProvider(it.speciesId)
                ?.let { species ->
                    Occurrence(
                        species,
                        OccurrenceType.fromId(it.type),
                        if (it.lastObserved > 0) it.lastObserved else null,
                    )
                }
        }

        binding = SectorOccurrencesActivityBinding.inflate(layoutInflater)

        // setup list
        val adapter = SectorOccurrencesAdapter()
        // The adapter starts empty and is filled by the displayOccurrences call at the end of
        // onCreate.
        adapter.occurrences = emptyList()
        adapter.notifyDataSetChanged()
        binding.list.adapter = adapter
        binding.list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val itemAdapter = binding.list.adapter as SectorOccurrencesAdapter
            // The position indexes the adapter's current list, which is the filtered and sorted
            // one, not allOccurrences.
            val occurrence = itemAdapter.occurrences[position]

            // targetSpecies is read from this activity's own intent at click time and forwarded
            // unchanged; it is null when absent or not a Species.
            val currentTargetSpecies: Species? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("targetSpecies", Species::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("targetSpecies") as? Species
            }

            createObservationAction.launch(
                Intent(this, ObservationActivity::class.java).apply {
                    putExtra("species", occurrence.species)
                    // The extra is put explicitly as a null String.
                    putExtra("originalSpecies", null as String?)
                    putExtra("targetSpecies", currentTargetSpecies)
                    putExtra("withToast", false)
                }
            )
        }

        // setup filter
        binding.filter.onTextChangedListener = { displayOccurrences() }

        // finish
        setContentView(binding.root)

        // setup action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The sector id is appended through its string form.
        supportActionBar?.title = getString(R.string.sector_occurrences_title) + " " + id
        // displayOccurrences, called at the end of onCreate, replaces this subtitle with the sort
        // label.
        supportActionBar?.subtitle = sector.name

        // Restored before the first displayOccurrences call so the first draw already uses the
        // saved sort and filter. The keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            sortOrder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable("sortOrder", SortOrder::class.java) as SortOrder
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable("sortOrder") as SortOrder
            }
            // The set is stored and read back as a HashSet, matching the toHashSet copy made when
            // saving.
            yearsFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                (savedInstanceState.getSerializable("yearsFilter", HashSet::class.java) as HashSet<YearFilter>)
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                savedInstanceState.getSerializable("yearsFilter") as HashSet<YearFilter>
            }
        }
        displayOccurrences()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sector_species, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes through the back dispatcher, so it behaves the same as the
                // back button.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.filter -> {
                selectYearRangeDialogAction.launch(
                    SelectYearRangeDialog().apply {
                        // The current filter is handed to the dialog under "filter" as a HashSet
                        // copy.
                        arguments = bundleOf("filter" to yearsFilter.toHashSet())
                    }
                )
                return true
            }
            R.id.sort_by_name -> {
                sortOrder = SortOrder.BY_NAME
                displayOccurrences()
                return true
            }
            R.id.sort_by_year_ascending -> {
                sortOrder = SortOrder.BY_YEAR_ASCENDING
                displayOccurrences()
                return true
            }
            R.id.sort_by_year_descending -> {
                sortOrder = SortOrder.BY_YEAR_DESCENDING
                displayOccurrences()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable("sortOrder", sortOrder)
        outState.putSerializable("yearsFilter", yearsFilter.toHashSet())
    }

    /**
     * Applies the year filter, then the text filter on scientific or local name, then the sort,
     * and pushes the result into the adapter. It also refreshes the subtitle and the filter label.
     */
    fun displayOccurrences() {
        (
                if ((yearsFilter.isEmpty()))
                    allOccurrences
                else allOccurrences.filter { species ->
                    yearsFilter.any {
                        // A known year is kept if any filter's range contains it; for example,
                        // 1995 passes a filter whose range covers 1990 to 2000. A filter with a
                        // null range never matches a known year.
                        if (species.lastObserved != null) {
                            it.yearRange?.contains(species.lastObserved) ?: false
                        } else when(it) {
                            // Without a year, only the two "unknown" filters can match, each one
                            // by the occurrence type.
                            YearFilter.UNKNOWN_BUT_PROBABLE -> species.type == OccurrenceType.UNKNOWN_BUT_PROBABLE
                            YearFilter.UNKNOWN_BUT_POSSIBLE -> species.type == OccurrenceType.UNKNOWN_BUT_POSSIBLE
                            else -> false
                        }
                    }
                }
                ).filtered(binding.filter.text, SearchType.SCIENTIFIC_OR_LOCAL_NAME)
            .let {
                // Any other sort order keeps the list in filtered order.
                when (sortOrder) {
                    SortOrder.BY_NAME -> it.sortedWith(Occurrence.compareByName)
                    SortOrder.BY_YEAR_ASCENDING -> it.sortedWith(Occurrence.compareByYearAscending)
                    SortOrder.BY_YEAR_DESCENDING -> it.sortedWith(Occurrence.compareByYearDescending)
                    else -> it
                }
            }
            .let {
                // The adapter gets the new list, is notified and is set on the list again.
                with(binding.list.adapter as SectorOccurrencesAdapter) {
                    occurrences = it
                    notifyDataSetChanged()
                    binding.list.adapter = this
                }
            }

        // The subtitle shows the active sort order, and any other order shows an empty string.
        supportActionBar?.subtitle = when (sortOrder) {
            SortOrder.BY_NAME -> getString(R.string.sector_occurrences_sort_by_name)
            SortOrder.BY_YEAR_ASCENDING -> getString(R.string.sector_occurrences_sort_by_year_ascending)
            SortOrder.BY_YEAR_DESCENDING -> getString(R.string.sector_occurrences_sort_by_year_descending)
            else -> ""
        }

        if (yearsFilter.isEmpty()) {
            binding.yearsFilter.visibility = View.GONE
        } else {
            // The entries are sorted by enum ordinal, so the label always lists them in
            // declaration order whatever the set's iteration order.
            binding.yearsFilter.text = yearsFilter.toList()
                .sortedBy { it.ordinal }
                .joinToString(", ", transform = YearFilter::name)
            binding.yearsFilter.visibility = View.VISIBLE
        }
    }
}
