/*
 * Loads observations on a background coroutine, turns each into a display item and publishes a
 * State through LiveData: Loading until the load finishes, then Empty, NoMatch or Ready. allItems
 * holds every loaded item, and filteredAndSortedItems derives the visible list from it using the
 * species group and text filter kept in the SavedStateHandle and the sort order kept in
 * preferences. Each public update method stops before rebuilding the list while the state is
 * Loading, because allItems is assigned only when the load finishes. updateState posts values
 * instead of setting them, so it can run on the loading coroutine's thread.
 */
package ch.elvinix.florapp.ui.activity.observations

import android.app.Application

import androidx.annotation.AnyThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.SortOrder
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.filter.HostFilter
import ch.elvinix.florapp.ui.common.DisplayLogic
import ch.elvinix.florapp.util.livedata.NonNullMutableLiveData

import java.text.SimpleDateFormat
import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ObservationsViewModel(
    application: Application,
    private val savedState: SavedStateHandle,
    observationIds: ArrayList<ObservationId>?
) : AndroidViewModel(application) {
    /**
     * The order the published list really has, set only by updateState: sortOrder when an
     * unfiltered list matches its comparator, BY_MATCH while a text filter is active, otherwise
     * null.
     */
    internal var effectiveSortOrder: SortOrder? = null
        private set

    /**
     * Starts as Loading and leaves it only through updateState.
     */
    private val _state = NonNullMutableLiveData(State.Loading)
    val state: NonNullMutableLiveData = _state

    /**
     * The pattern comes from a string resource and formats each observation's time into the item's
     * time text.
     */
    private val dateFormat = SimpleDateFormat(application.getString(R.string.full_date))
    private lateinit var allItems: ArrayList<InternalListItem>
    /**
     * Restricts the list to these ids, and an empty or null argument shows every observation.
     */
    private val observationIds = HashSet(observationIds ?: emptyList())

    /**
     * Used only while the text filter is non-empty, and its result order replaces sorting.
     */
    private val observationFilter = HostFilter(5)

    /**
     * Read from the saved state on every access, so it survives process recreation, and an absent
     * key means no filter.
     */
    private val filter: String
        get() {
            return savedState["filter"] ?: ""
        }
    internal var sortOrder: SortOrder
        private set

    init {
        sortOrder = SortOrder.fromCode(
                Preferences.instance(application).preferences.getString("observations_sort_order", null))

        // allItems is assigned on this background coroutine before the first updateState, and the
        // calls before that point are guarded by the Loading checks.
        viewModelScope.launch(Dispatchers.Default) {
            val allObservations = (DependencyProvider.domainService(getApplication<Application>()).observations(true)
                    .let { observations ->
                        if (this@ObservationsViewModel.observationIds.isNotEmpty()) {
                            // Keeps only observations whose id was passed in.
                            observations.filter { this@ObservationsViewModel.observationIds.contains(it.id) }
                        } else {
                            observations
                        }
                    })
            allItems = ArrayList(allObservations.map { listItemFromObservation(observation = it) })
            updateState(items = filteredAndSortedItems(items = allItems))
        }
    }

    // Comparator for the current sort order by its position in SortOrder; the first one keeps the list order.
    private fun sortComparator(): Comparator<InternalListItem>? =
            when (sortOrder.ordinal) {
                // Name A to Z ignoring case, with higher certainty first among equal names.
                1 -> compareBy(String.CASE_INSENSITIVE_ORDER, InternalListItem::speciesName)
                        .thenByDescending { it.certainty }
                // Newest observation first.
                2 -> compareByDescending<InternalListItem> { it.observation.time }
                // Highest certainty first, then name ignoring case, then newest first.
                3 -> compareByDescending<InternalListItem> { it.certainty }
                        .thenBy(String.CASE_INSENSITIVE_ORDER, InternalListItem::speciesName)
                        .thenByDescending { it.observation.time }
                else -> null
            }

    /**
     * First narrows by species group, then either sorts by the current order or, with a text
     * filter, takes the filter's matches in the filter's own order.
     */
    private fun filteredAndSortedItems(items: ArrayList<InternalListItem>): List<InternalListItem> {
        // A null species group keeps all items.
        val results = savedState.get<SpeciesGroup?>("speciesGroup")?.let { speciesGroup ->
            items.filter { item -> item.observation.species.speciesGroup == speciesGroup }
        } ?: items

        return if (filter.isEmpty()) {
            sortComparator()?.let { results.sortedWith(it) } ?: results
        } else {
            // The lambda hands the filter each item's observation, and the matching items come
            // back untyped and are cast back to list items.
            @Suppress("UNCHECKED_CAST")
            observationFilter.filter(results, filter) { (it as InternalListItem).observation } as List<InternalListItem>
        }
    }

    private fun listItemFromObservation(observation: Observation): InternalListItem {
        // Throws IllegalStateException for an observation without an id, so only saved
        // observations can become items.
        val id = observation.id ?: error("Cannot display unsaved observation")

        val result = InternalListItem(
                id = id,
                originalSpecies = observation.originalSpecies,
                speciesName = observation.speciesName,
                speciesAltName = observation.species.altName,
                reference = observation.species.reference?.name,
                time = dateFormat.format(observation.time),
                survey = observation.survey?.let {
                    val application = getApplication<Application>()
                    // A survey with a non-blank name shows the label plus that name, and otherwise
                    // DisplayLogic builds the text from the survey type.
                    if (it.name.isNotBlank()) {
                        "${application.getString(R.string.observations_survey)} ${it.name}"
                    } else {
                        DisplayLogic.surveyName(application, it.type, it.name)
                    }
                },
                certainty = observation.certainty,
                synchronization = when {
                    // Checked first, so an observation synchronized with its pictures never shows
                    // as partially synchronized.
                    observation.isSynchronizedWithPictures -> Synchronization.SYNCHRONIZED
                    observation.isSynchronized -> Synchronization.PARTIALLY_SYNCHRONIZED
                    else -> Synchronization.UNSYNCHRONIZED
                },
                observation = observation
        )

        return result
    }

    /**
     * Refetches one observation and patches the lists: a changed item is replaced, a new one is
     * added and a missing one is removed, and an id that is neither stored nor loaded changes
     * nothing.
     */
    fun updateItem(id: ObservationId) {
        when (state.value) {
            State.Loading -> {
                return
            }
            else -> Unit
        }
        val obs = DependencyProvider.domainService(getApplication<Application>()).observation(id)

        val index: Int = allItems.indexOfFirst { it.id == id }

        // Set on every call made after loading, even when no case below applies.
        savedState["modified"] = true

        when {
            // The item keeps its visible position even if its new values break the sort order, in
            // which case updateState reports effectiveSortOrder as null.
            obs != null && index >= 0 -> {
                val newItem = listItemFromObservation(obs)
                allItems[index] = newItem
                val oldState = state.value
                if (oldState is State.Ready) {
                    // An item hidden by the current filters is updated only in allItems, and no
                    // new state is posted.
                    val visibleIndex = oldState.items.indexOfFirst { it.id == obs.id }
                            .takeIf { it >= 0 }
                    if (visibleIndex != null) {
                        val items = ArrayList(oldState.items)
                        items[visibleIndex] = newItem
                        updateState(items = items, highlightItem = newItem)
                    }
                }
            }
            // The filter is cleared, and the species group too if it differs, so the new
            // observation is sure to appear and be highlighted.
            obs != null && index == -1 -> {
                savedState["filter"] = ""
                if (obs.species.speciesGroup != savedState.get<SpeciesGroup?>("speciesGroup")) {
                    savedState["speciesGroup"] = null
                }

                val newItem: InternalListItem = listItemFromObservation(obs)
                allItems.add(newItem)
                updateState(items = filteredAndSortedItems(items = allItems), highlightItem = newItem)
            }
            // If this removes the last item, updateState posts Empty.
            obs == null && index >= 0 -> {
                allItems.removeAt(index)
                val oldState = state.value
                if (oldState is State.Ready) {
                    val items = oldState.items.filterNot { it.id == id }
                    updateState(items = items)
                }
            }
        }
    }

    /**
     * For example, after a renamed item falls out of name order, effectiveSortOrder is null, so
     * asking for the same order again passes this check and re-sorts.
     */
    fun updateSortOrder(sortOrder: SortOrder) {
        if (effectiveSortOrder == sortOrder) {
            return
        }
        // commit writes the preference synchronously, and only when the order really changes.
        if (this.sortOrder != sortOrder) {
            this.sortOrder = sortOrder
            val editor = Preferences.instance(getApplication<Application>()).preferences.edit()
            editor.putString("observations_sort_order", sortOrder.code)
            editor.commit()
        }
        // While loading, the stored order is still applied, because the first updateState sorts
        // with sortOrder.
        if (state.value == State.Loading) {
            return
        }
        updateState(items = filteredAndSortedItems(items = allItems))
    }

    fun updateFilter(filter: String) {
        // A filter sent while loading is dropped, not stored.
        if (filter == this.filter || state.value == State.Loading) {
            return
        }
        savedState["filter"] = filter
        updateState(items = filteredAndSortedItems(items = allItems))
    }

    fun updateSpeciesGroup(speciesGroup: SpeciesGroup?) {
        if (savedState.get<SpeciesGroup?>("speciesGroup") == speciesGroup) {
            return
        }
        // Stored before the Loading check, so a group chosen during loading applies to the first
        // published list.
        savedState["speciesGroup"] = speciesGroup
        if (state.value == State.Loading) {
            return
        }
        updateState(items = filteredAndSortedItems(items = allItems))
    }

    /**
     * postValue makes this callable from any thread, but the value reaches observers later on the
     * main thread.
     */
    @AnyThread
    private fun updateState(items: List<InternalListItem>, highlightItem: InternalListItem? = null) {
        // Empty depends on allItems, so filters that hide everything give NoMatch instead.
        if (allItems.isEmpty()) {
            _state.postValue(State.Empty)
            return
        }
        // Without a filter the sort order only counts while the items are actually in that order.
        effectiveSortOrder = when {
            // The order counts only if every neighbouring pair compares as not greater, and an
            // order with no comparator always gives null.
            filter.isEmpty() -> sortOrder.takeIf {
                sortComparator()?.let { comparator ->
                    items.zipWithNext().all { (first, second) -> comparator.compare(first, second) <= 0 }
                } == true
            }
            else -> SortOrder.BY_MATCH
        }

        // Reached when items exist but the species group or filter excludes them all.
        if (items.isEmpty()) {
            val effectiveSortOrder = effectiveSortOrder
            _state.postValue(
                    State.NoMatch(
                            sortOrder = effectiveSortOrder,
                            filter = filter,
                            speciesGroup = savedState.get<SpeciesGroup?>("speciesGroup")?.name
                    )
            )
            return
        }

        val effectiveSortOrder = effectiveSortOrder
        // highlightItemAtIndex is the highlighted item's index in the posted list, or null when
        // there is no highlight or the item is not in the list.
        _state.postValue(
                State.Ready(
                        sortOrder = effectiveSortOrder,
                        filter = filter,
                        speciesGroup = savedState.get<SpeciesGroup?>("speciesGroup")?.name,
                        items = items,
                        highlightItemAtIndex = highlightItem?.let { items.indexOfFirst { it.id == highlightItem.id }.takeIf { it >= 0 } }
                )
        )
    }

    /**
     * Holds the preformatted texts a row shows, together with the source observation, whose time
     * sorts by date.
     */
    class InternalListItem internal constructor(
        val id: ObservationId,
        val originalSpecies: String?,
        val speciesName: String,
        val speciesAltName: String?,
        val reference: String?,
        val time: String,
        val survey: String?,
        val certainty: Certainty,
        val synchronization: Synchronization,
        val observation: Observation
    )

    /**
     * Derived from the observation's synchronization flags when the item is built.
     */
    enum class Synchronization {
        SYNCHRONIZED,
        PARTIALLY_SYNCHRONIZED,
        UNSYNCHRONIZED,
    }

    /**
     * Loading and Empty are singletons, while Ready and NoMatch carry the sort order, filter and
     * species group name current when they were posted.
     */
    sealed class State {
        object Loading : State()
        object Empty : State()
        class Ready internal constructor(
            val sortOrder: SortOrder?,
            val filter: String,
            internal val speciesGroup: String?,
            val items: List<InternalListItem>,
            val highlightItemAtIndex: Int?
        ) : State()

        class NoMatch internal constructor(
            val sortOrder: SortOrder?,
            val filter: String,
            internal val speciesGroup: String?
        ) : State()

        /**
         * True for Ready with more than one item or an active filter, and for NoMatch only with an
         * active filter, so a Ready list of one unfiltered item gives false.
         */
        val canFilter: Boolean
            get() = (this as? Ready)?.let { it.items.size > 1 || it.filter.isNotEmpty() } ?: ((this as? NoMatch)?.filter?.isNotEmpty()
                    ?: false)
    }
}
