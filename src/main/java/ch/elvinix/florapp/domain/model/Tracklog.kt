/*
 * Describes a recorded track with its time span and bounding box. closed and synchronized can only
 * be switched on, through setClosed and setSynchronized, never back off, and equality uses id
 * alone.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable
import java.util.Date

open class Tracklog(
        var id: TracklogId?,
        var name: String?,
        val start: Date,
        val end: Date,
        var share: Boolean,
        closed: Boolean,
        synchronized: Boolean,
        val bounds: CoordinateBounds
) : Serializable {
    var closed: Boolean = closed
        private set
    var synchronized: Boolean = synchronized
        private set

    override fun equals(other: Any?) = other is Tracklog && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0

    fun setClosed() {
        closed = true
    }

    fun setSynchronized() {
        synchronized = true
    }
}
