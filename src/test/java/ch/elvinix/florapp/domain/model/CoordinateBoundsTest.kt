/*
 * Checks that CoordinateBounds and tracklog bounds take the smallest latitude and longitude as the
 * south-west corner and the largest as the north-east corner, and derive center and span from
 * those two corners.
 */
package ch.elvinix.florapp.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class CoordinateBoundsTest {
    @Test
    fun builderSpansTheIncludedPoints() {
        val bounds = CoordinateBounds.Builder().apply {
            include(Coordinate(46.0, 7.0))
            include(Coordinate(47.5, 6.0))
            // A bounds whose two corners coincide acts like a single point here, and it only
            // stretches the longitude range up to 8.0.
            include(CoordinateBounds(Coordinate(46.5, 8.0), Coordinate(46.5, 8.0)))
        }.build()
        assertEquals(Coordinate(46.0, 6.0), bounds.southWest)
        assertEquals(Coordinate(47.5, 8.0), bounds.northEast)
        // The center is the midpoint of the corners: (46.0 + 47.5) / 2 = 46.75 and (6.0 + 8.0) / 2
        // = 7.0.
        assertEquals(Coordinate(46.75, 7.0), bounds.center)
        val span = bounds.span
        assertEquals(1.5, span.latitudeDelta, 0.0)
        assertEquals(2.0, span.longitudeDelta, 0.0)
    }

    @Test
    fun tracklogBoundsHoldNegativeCoordinates() {
        val time = Date()
        val points = arrayListOf(
            LocationInfo(-33.9, -70.6, 5f, time, LocationSource.GPS),
            LocationInfo(-33.5, -70.2, 5f, time, LocationSource.GPS),
        )
        val tracklog = TracklogWithLocations(null, "t", time, time, false, false, false, points)
        // With negative values the minimum is the larger magnitude, so -33.9 and -70.6 form the
        // south-west corner.
        assertEquals(Coordinate(-33.9, -70.6), tracklog.bounds.southWest)
        assertEquals(Coordinate(-33.5, -70.2), tracklog.bounds.northEast)
    }
}
