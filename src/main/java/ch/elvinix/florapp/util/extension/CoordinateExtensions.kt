package ch.elvinix.florapp.util.extension

import android.location.Location
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import java.util.Date

// Kotlin extension forms of the CoordinatesKt statics that need no map classes.

fun LocationInfo.toCoordinate(): Coordinate = Coordinate(latitude, longitude)

/**
 * A position of the device's location service, as a GPS location.
 */
fun Location.toLocationInfo(): LocationInfo = LocationInfo(latitude, longitude, accuracy, Date(time), LocationSource.GPS)
