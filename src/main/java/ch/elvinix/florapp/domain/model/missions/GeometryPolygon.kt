/*
 * A polygon given as an ordered list of vertices. Equality depends on the order of that list, and
 * the bounding box is recomputed from every vertex each time it is read, with nothing cached.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

class GeometryPolygon(val coordinates: List<Coordinate>) : GeometryObject(), Serializable {
    override fun equals(other: Any?): Boolean = other is GeometryPolygon && other.coordinates == coordinates
    override fun hashCode(): Int = coordinates.hashCode()

    /**
     * One pass keeps running minima and maxima of latitude and longitude. For example, (46, 7),
     * (47, 8) and (46.5, 6) give corners (46, 6) and (47, 8).
     */
    override val bounds: CoordinateBounds
        get() {
            // Minima start at Double.MAX_VALUE and maxima at its negative, so the first vertex
            // replaces all four; an empty list leaves these starting values as the corners.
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
