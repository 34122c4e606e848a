package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.coordinates.LV95
import java.io.Serializable
import java.util.Date
import java.util.Objects
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Represent a location information for a given position on earth.
 *
 */
class LocationInfo(//region Getters
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val time: Date,
    val source: LocationSource
) : Serializable {
    //endregion

    //region Methods
    /**
     * Computes the distance between two locations on the Earth.
     * The radius is considered to have the same radius along all its axis.
     *
     * @param location other location point
     * @return the distance between these locations.
     */
    fun distanceTo(location: LocationInfo): Float {
        // Haversine on a sphere of mean radius 6371 km; the result is in metres, so one degree of
        // latitude is about 111 km.
        val earthRadius = 6371000.0
        val lat1 = latitude
        val lng1 = longitude
        val lat2 = location.latitude
        val lng2 = location.longitude
        val latDiff = Math.toRadians(lat2 - lat1)
        val lngDiff = Math.toRadians(lng2 - lng1)

        val a = sin(latDiff / 2.0) *
                sin(latDiff / 2.0) +
                cos(Math.toRadians(lat1)) *
                cos(Math.toRadians(lat2)) *
                sin(lngDiff / 2.0) *
                sin(lngDiff / 2.0)
        // c is the central angle in radians between the two points.
        val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))

        return (earthRadius * c).toFloat()
    }

    override fun equals(other: Any?): Boolean {
        return other is LocationInfo &&
                other.latitude == latitude &&
                other.longitude == longitude &&
                other.accuracy == accuracy &&
                other.time == time &&
                other.source == source
    }

    override fun hashCode(): Int {
        return Objects.hash(latitude, longitude, accuracy, time, source)
    }


    /**
     * Inclusive box from 41° to 56° N and from 5° W to 19° E; anything outside it is rejected.
     */
    val isAcceptedLocation: Boolean
        get() = latitude in 41.0..56.0 && longitude in -5.0..19.0

    /**
     * Returns a copy; this instance keeps its own accuracy.
     */
    fun withAccuracy(accuracy: Float): LocationInfo {
        return LocationInfo(latitude, longitude, accuracy, time, source)
    }

    //endregion

    companion object {
        // 41° N, 5° W
        // 56° N, 19° E
        val acceptedXRange: IntRange
        val acceptedYRange: IntRange

        /**
         * The same corners as isAcceptedLocation, projected to LV95 and rounded to the nearest
         * integer.
         */
        init {
            // Constructs the ranges using integers
            val lv95Min = LV95.fromWGS84(41.0, -5.0)
            val lv95Max = LV95.fromWGS84(56.0, 19.0)

            acceptedXRange = lv95Min.x.roundToInt()..lv95Max.x.roundToInt()
            acceptedYRange = lv95Min.y.roundToInt()..lv95Max.y.roundToInt()
        }
    }
}
