/*
 * Converts between the app's Coordinate, CoordinateBounds and LocationInfo and the map library's
 * LatLng and LatLngBounds. Most conversions forward to CoordinatesKt, while plain latitude and
 * longitude copies are done inline.
 */
package ch.elvinix.florapp.util.extension

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.CoordinateBounds
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

// Kotlin extension forms of the CoordinatesKt statics that use the map classes.

val CoordinateZero: Coordinate
    get() = CoordinatesKt.CoordinateZero

/**
 * Each getter reads CoordinatesKt on every access instead of keeping a copy.
 */
val CoordinateBoundsZero: CoordinateBounds
    get() = CoordinatesKt.CoordinateBoundsZero

val LatLngZero: LatLng
    get() = CoordinatesKt.LatLngZero

fun Coordinate.toLatLng(): LatLng = CoordinatesKt.toLatLng(this)

/**
 * Copies only latitude and longitude; accuracy, time and source are dropped.
 */
fun LocationInfo.toLatLng(): LatLng = LatLng(latitude, longitude)

fun LatLng.toCoordinate(): Coordinate = Coordinate(latitude, longitude)

fun LatLngBounds.toCoordinateBounds(): CoordinateBounds = CoordinatesKt.toCoordinateBounds(this)

fun LatLng.addDistance(eastDistance: Double, northDistance: Double): LatLng =
    CoordinatesKt.addDistance(this, eastDistance, northDistance)
