/*
 * A line through an ordered list of coordinates. Equality compares the list in order, so reversed
 * lines differ. Bounds are derived from every point on each read, without caching.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

class GeometryPolyline(val coordinates: List<Coordinate>) : GeometryObject(), Serializable {
    override fun equals(other: Any?): Boolean = other is GeometryPolyline && other.coordinates == coordinates
    override fun hashCode(): Int = coordinates.hashCode()

    /**
     * Tracks the smallest and largest latitude and longitude seen. For example, points (45, 9) and
     * (44, 10) give lower corner (44, 9) and upper corner (45, 10).
     */
    override val bounds: CoordinateBounds
        get() {
            // Starting at the extreme doubles lets any real coordinate win the first comparison;
            // with no points, the box corners stay at those extremes.
            var minLatitude: Double = Double.MAX_VALUE
            var maxLatitude = -Double.MAX_VALUE
            var minLongitude: Double = Double.MAX_VALUE
            var maxLongitude = -Double.MAX_VALUE

            for (coordinate in coordinates) {
                minLatitude = min(minLatitude, coordinate.latitude)
                maxLatitude = max(maxLatitude, coordinate.latitude)
                minLongitude = min(minLongitude, coordinate.longitude)
                maxLongitude = max(maxLongitude, coordinate.longitude)
            }

            return CoordinateBounds(Coordinate(minLatitude, minLongitude), Coordinate(maxLatitude, maxLongitude))
        }
}
