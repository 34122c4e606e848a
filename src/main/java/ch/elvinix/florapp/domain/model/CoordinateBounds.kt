/*
 * Describes a latitude/longitude box by its south-west and north-east corners, and derives its
 * center, its span and whether it is a single point. Equality and hashing use both corners. The
 * nested Builder grows a box with running minimum and maximum values over the coordinates or
 * bounds it is given. Call include at least once before build; otherwise the corners come straight
 * from the ±Double.MAX_VALUE starting values.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min

class CoordinateBounds : Serializable {

    //region Getters
    val southWest: Coordinate
    val northEast: Coordinate
    //endregion
    //region Constructor
    constructor(southwest: Coordinate, northeast: Coordinate) {
        southWest = southwest
        northEast = northeast
    }

    //endregion
    //region Methods
    override fun equals(other: Any?): Boolean {
        return other is CoordinateBounds &&
                other.southWest == southWest &&
                other.northEast == northEast
    }

    /**
     * Takes the midpoint of each axis, e.g. corners (46, 6) and (48, 10) give a center of (47, 8).
     */
    val center: Coordinate
        get() = Coordinate(
            (northEast.latitude + southWest.latitude) / 2.0,
            (northEast.longitude + southWest.longitude) / 2.0
        )

    /**
     * Subtracts south-west from north-east on each axis, so the same corners give a span of (2,
     * 4).
     */
    val span: CoordinateSpan
        get() = CoordinateSpan(
            northEast.latitude - southWest.latitude,
            northEast.longitude - southWest.longitude
        )

    /**
     * Hashes both corners in order, which matches equals.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Coordinate>(southWest, northEast))
    }

    /**
     * True when a Builder was given only one distinct coordinate.
     */
    val isPoint: Boolean
        get() = southWest == northEast
    //endregion
    //region Inner Types
    class Builder {
        //region Attributes
        var latitudeMin = Double.MAX_VALUE
        var latitudeMax = -Double.MAX_VALUE
        var longitudeMin = Double.MAX_VALUE
        var longitudeMax = -Double.MAX_VALUE
        /**
         * Counts include(Coordinate) calls, so each include(bounds) adds two.
         */
        var count = 0
        //endregion
        //region Methods
        fun build(): CoordinateBounds {
            return CoordinateBounds(Coordinate(latitudeMin, longitudeMin), Coordinate(latitudeMax, longitudeMax))
        }

        fun include(coordinate: Coordinate) {
            latitudeMin = min(latitudeMin, coordinate.latitude)
            latitudeMax = max(latitudeMax, coordinate.latitude)
            longitudeMin = min(longitudeMin, coordinate.longitude)
            longitudeMax = max(longitudeMax, coordinate.longitude)
            count++
        }

        /**
         * Only the two corners are needed, because the min/max updates widen the box to cover
         * them.
         */
        fun include(bounds: CoordinateBounds) {
            include(bounds.southWest)
            include(bounds.northEast)
        }
        //endregion

    }
    //endregion
}
