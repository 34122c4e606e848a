/*
 * Unit tests for LV95's conversion between WGS84 latitude and longitude and Swiss north and east
 * coordinates, and for the sector id worked out from a location or from north and east values.
 */
package ch.elvinix.florapp.util

import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.util.coordinates.LV95
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class LV95Test {
    // The old observatory of Bern, the projection's origin, and a point in Ticino.
    private val points = listOf(
        doubleArrayOf(46.951082877, 7.438632495, 1_200_000.0, 2_600_000.0),
        doubleArrayOf(46.044130, 8.730499, 1_100_000.0, 2_700_000.0),
    )

    @Test
    fun convertsBothWaysOnKnownPoints() {
        // Each row holds latitude, longitude, north and east. Conversion must agree to within 1 m
        // one way and within 1e-5 degrees on the way back.
        for ((latitude, longitude, north, east) in points.map { it.toList() }) {
            val xy = LV95.fromWGS84(latitude, longitude)
            // fromWGS84 puts the north value in x and the east value in y, and toWGS84 takes north
            // first.
            assertEquals(north, xy.x, 1.0)
            assertEquals(east, xy.y, 1.0)
            val (lat, lon) = LV95.toWGS84(north, east)
            assertEquals(latitude, lat, 1e-5)
            assertEquals(longitude, lon, 1e-5)
        }
    }

    @Test
    fun sectorsAreFiveKilometreCellsOfTheSwissBox() {
        val bern = LocationInfo(46.96, 7.45, 5f, Date(), LocationSource.GPS)
        assertEquals(OccurrenceSectorId(2527), OccurrenceSectorId.fromLocation(bern))
        // Values outside the sector grid give null: north 1_000_000 lies on one side of it, east
        // 2_900_000 on another.
        assertNull(OccurrenceSectorId.fromXY(1_000_000, 2_600_000))
        assertNull(OccurrenceSectorId.fromXY(1_200_000, 2_900_000))
    }
}
