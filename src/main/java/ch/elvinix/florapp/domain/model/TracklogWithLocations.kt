/*
 * Extends a track with its ordered location points and keeps the bounding box in step with them.
 * The secondary constructor derives the bounds from the points themselves. withLocation returns a
 * new instance with one point appended, the end time moved forward if needed and the box widened,
 * and leaves the receiver unchanged.
 */
package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.extension.toCoordinate

import java.util.Date

import kotlin.math.max
import kotlin.math.min

class TracklogWithLocations(
        id: TracklogId?,
        name: String?,
        start: Date,
        end: Date,
        share: Boolean,
        closed: Boolean,
        synchronized: Boolean,
        bounds: CoordinateBounds,
        locations: ArrayList<LocationInfo>
) : Tracklog(id, name, start, end, share, closed, synchronized, bounds) {

    constructor(
            id: TracklogId?,
            name: String?,
            start: Date,
            end: Date,
            share: Boolean,
            closed: Boolean,
            synchronized: Boolean,
            locations: ArrayList<LocationInfo>
    ) : this(id, name, start, end, share, closed, synchronized, locations.bounds, locations)

    val locations: List<LocationInfo> = locations

    /**
     * Equal only when ids match and every point matches in order. Points are compared from last to
     * first, so tracks that differ only in recent points fail early. hashCode uses id alone, which
     * stays consistent with this.
     */
    override fun equals(other: Any?) =
            other is TracklogWithLocations &&
            other.id == id &&
            locations.size == other.locations.size &&
            locations.indices.reversed().all { locations[it] == other.locations[it] }

    override fun hashCode() = id?.hashCode() ?: 0

    fun withLocation(location: LocationInfo): TracklogWithLocations {
        val locations = ArrayList(locations.plus(location))
        // An unsaved track gets TracklogId(0) in the copy. end only moves forward: a point timed
        // before the current end leaves end as it is.
        return TracklogWithLocations(
                id = id ?: TracklogId(0),
                name = name,
                start = start,
                end = if (location.time > end) location.time else end,
                share = share,
                closed = closed,
                synchronized = synchronized,
                bounds = CoordinateBounds.Builder().apply {
                    // Starting from the existing bounds means the new box is the old one widened
                    // to include the new point, without rescanning the list.
                    include(bounds)
                    include(location.toCoordinate())
                }.build(),
                locations = locations
        )
    }
}

/**
 * Scans every point once for the extremes. An empty iterable leaves the starting values in place,
 * giving southwest (MAX_VALUE, MAX_VALUE) and northeast (-MAX_VALUE, -MAX_VALUE), an inverted box.
 */
private val Iterable<LocationInfo>.bounds: CoordinateBounds
    get() {
        val (minLatitude, maxLatitude, minLongitude, maxLongitude) = iterator().run {
            var minLatitude = Double.MAX_VALUE
            var maxLatitude = -Double.MAX_VALUE
            var minLongitude = Double.MAX_VALUE
            var maxLongitude = -Double.MAX_VALUE
            forEach { it.toCoordinate().let { coordinate ->
                minLatitude = min(minLatitude, coordinate.latitude)
                maxLatitude = max(maxLatitude, coordinate.latitude)
                minLongitude = min(minLongitude, coordinate.longitude)
                maxLongitude = max(maxLongitude, coordinate.longitude)
            } }
            arrayOf(minLatitude, maxLatitude, minLongitude, maxLongitude)
        }
        return CoordinateBounds(
                southwest = Coordinate(minLatitude, minLongitude),
                northeast = Coordinate(maxLatitude, maxLongitude)
        )
    }
