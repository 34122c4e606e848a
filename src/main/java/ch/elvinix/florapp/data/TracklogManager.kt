package ch.elvinix.florapp.data

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.MainEventBus
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogId
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.infrastructure.location.TracklogLocationService
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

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
     * The tracklog being recorded, or null; the location service's own.
     */
    val activeTracklog = TracklogLocationService.activeTracklog

    /**
     * Whether the location service records points; the location service's own.
     */
    val tracking = TracklogLocationService.tracking

    /**
     * Whether the user started the active tracklog from the map himself.
     */
    val selfAssigned = MutableStateFlow(false)

    private val _tracklogs = MutableSharedFlow<List<TracklogWithLocations>>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * The stored tracklogs with their points, the last load first. Each load is handed on, even one
     * equal to the last: TracklogWithLocations' equality leaves out the name and the share flag.
     */
    val tracklogs: SharedFlow<List<TracklogWithLocations>> = _tracklogs

    init {
        loadTracklogs()
    }

    fun loadTracklogs() {
        _tracklogs.tryEmit(propertiesRepository.tracklogs()
            .mapNotNull { (it as Tracklog).id?.let(propertiesRepository::tracklog) })
    }

    /**
     * Marks a tracklog as closed and stores it.
     */
    fun closeTracklog(tracklog: TracklogWithLocations) {
        tracklog.setClosed()
        propertiesRepository.saveTracklog(tracklog)
        loadTracklogs()
    }

    /**
     * Stores a new tracklog and records into it.
     */
    fun startNewTracklog(tracklog: Tracklog) {
        startService(propertiesRepository.saveTracklog(tracklog))
    }

    /**
     * Records again into the paused active tracklog.
     */
    fun resumeTracklog() {
        activeTracklog.value?.id?.let(::startService)
    }

    private fun startService(tracklogId: TracklogId) {
        val intent = Intent(context, TracklogLocationService::class.java).putExtra("tracklogId", tracklogId)
        ContextCompat.startForegroundService(context, intent)
    }

    /**
     * Stops recording; the active tracklog stays, so it can be resumed.
     */
    fun stopService() {
        context.stopService(Intent(context, TracklogLocationService::class.java))
    }

    /**
     * Stops recording and closes the active tracklog.
     */
    fun closeActiveTracklog() {
        activeTracklog.value?.let {
            stopService()
            closeTracklog(it)
            setAppPos(null)
            activeTracklog.value = null
        }
    }

    /**
     * Stores the id of the tracklog being recorded; null for none.
     */
    fun setAppPos(tracklogId: TracklogId?) {
        Preferences.instance(context).activeTracklogId.set(tracklogId?.value)
    }
}
