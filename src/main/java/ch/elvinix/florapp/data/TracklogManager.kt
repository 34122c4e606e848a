package ch.elvinix.florapp.data

import android.content.Context
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.MainEventBus
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the tracklogs for the map and the tracklog being recorded, stored through
 * [propertiesRepository].
 */
class TracklogManager(
    context: Context,
    private val propertiesRepository: PropertiesDataSource,
    private val eventBus: MainEventBus,
) {
    private val context = context.applicationContext

    /**
     * The tracklog being recorded, or null.
     */
    val activeTracklog = MutableStateFlow<TracklogWithLocations?>(null)

    /**
     * Whether the location service records points.
     */
    val tracking = MutableStateFlow(false)

    /**
     * Whether the user started the active tracklog from the map himself.
     */
    val selfAssigned = MutableStateFlow(false)

    private val _tracklogs = MutableStateFlow<List<TracklogWithLocations>>(emptyList())

    /**
     * The stored tracklogs with their points.
     */
    val tracklogs: StateFlow<List<TracklogWithLocations>> = _tracklogs

    init {
        loadTracklogs()
    }

    fun loadTracklogs() {
        _tracklogs.value = propertiesRepository.tracklogs()
            .mapNotNull { (it as Tracklog).id?.let(propertiesRepository::tracklog) }
    }

    /**
     * Marks a tracklog as closed and stores it.
     */
    fun closeTracklog(tracklog: TracklogWithLocations) {
        tracklog.setClosed()
        propertiesRepository.saveTracklog(tracklog)
        loadTracklogs()
    }
}
