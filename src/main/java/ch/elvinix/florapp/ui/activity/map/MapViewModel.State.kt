package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.TracklogId

sealed class State {
    /**
     * Holds one tracklog's identifier, its list of locations and whether it is active.
     */
    data class Tracklog(val id: TracklogId, val locations: List<Location>, val isActive: Boolean)
}
